/*
 * Holds one entry with a start_date, a direction string and per-side int times and counts,
 * defaulting to empty strings and zeros; DateComparator orders entries by start_date text in
 * descending order.
 */
package lib.item;

import java.util.Comparator;

public class item_suyou_breast {
    public String idx = "";
    public String start_date = "";
    public String direction = "";
    public int right_time = 0;
    public int left_time = 0;
    public int right_cnt = 0;
    public int left_cnt = 0;

    public item_suyou_breast() {

    }

    public item_suyou_breast(String idx, String start_date, String direction, int right_time, int left_time, int right_cnt, int left_cnt) {
        this.idx = idx;
        this.start_date = start_date;
        this.direction = direction;
        this.right_time = right_time;
        this.left_time = left_time;
        this.right_cnt = right_cnt;
        this.left_cnt = left_cnt;
    }

    /**
     * Negation reverses String.compareTo, so "a", "c", "b" sort as "c", "b", "a"; an argument that
     * is not an item_suyou_breast throws ClassCastException.
     */
    public static class DateComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            return -((item_suyou_breast) arg0).start_date.compareTo(((item_suyou_breast) arg1).start_date);
        }
    }
}
