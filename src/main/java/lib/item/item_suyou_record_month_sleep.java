/*
 * Holds one summary row of start_date, an int total_cnt and total_time kept as a string rather
 * than a number.
 */
package lib.item;

import java.util.Comparator;

public class item_suyou_record_month_sleep {
    public String start_date;
    public int total_cnt;
    public String total_time;

    public item_suyou_record_month_sleep(String start_date, int total_cnt, String total_time) {
        this.start_date = start_date;
        this.total_cnt = total_cnt;
        this.total_time = total_time;
    }

    /**
     * Ascending lexical order on start_date; "10" sorts before "9" since '1' precedes '9'.
     */
    public static class DateComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            return ((item_suyou_record_month_sleep) arg0).start_date.compareTo(((item_suyou_record_month_sleep) arg1).start_date);
        }
    }
}
