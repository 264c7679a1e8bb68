/*
 * Holds one entry with idx and start_date strings and an int timer_time, defaulting to empty and
 * zero; DateComparator sorts by start_date in descending text order.
 */
package lib.item;

import java.util.Comparator;

public class item_suyou_sleep {
    public String idx = "";
    public String start_date = "";
    public int timer_time = 0;

    public item_suyou_sleep() {

    }

    public item_suyou_sleep(String idx, String start_date, int timer_time) {
        this.idx = idx;
        this.start_date = start_date;
        this.timer_time = timer_time;
    }

    public static class DateComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            // Reverse lexical order, so "b" sorts before "a".
            return -((item_suyou_sleep) arg0).start_date.compareTo(((item_suyou_sleep) arg1).start_date);
        }
    }
}
