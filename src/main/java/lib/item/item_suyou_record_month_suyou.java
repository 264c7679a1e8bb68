/*
 * Holds one summary row: start_date, a total_cnt with separate suyou_cnt and bottle_cnt, and
 * suyou_time and bottle_weight as strings; the constructor does not check that the two counts sum
 * to total_cnt.
 */
package lib.item;

import java.util.Comparator;

public class item_suyou_record_month_suyou {
    public String start_date;
    public int total_cnt;
    public int suyou_cnt;
    public int bottle_cnt;
    public String suyou_time;
    public String bottle_weight;

    public item_suyou_record_month_suyou(String start_date, int total_cnt, int suyou_cnt, int bottle_cnt, String suyou_time, String bottle_weight) {
        this.start_date = start_date;
        this.total_cnt = total_cnt;
        this.suyou_cnt = suyou_cnt;
        this.bottle_cnt = bottle_cnt;
        this.suyou_time = suyou_time;
        this.bottle_weight = bottle_weight;
    }

    /**
     * Ascending start_date text order, the reverse of item_suyou_sum's comparator; a null
     * start_date on either side throws NullPointerException.
     */
    public static class DateComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            return ((item_suyou_record_month_suyou) arg0).start_date.compareTo(((item_suyou_record_month_suyou) arg1).start_date);
        }
    }
}
