/*
 * Holds one summary row: start_date, an int total_cnt, and total_weight and total_kind kept as
 * strings.
 */
package lib.item;

import java.util.Comparator;

public class item_suyou_record_month_babyfood {
    public String start_date;
    public int total_cnt;
    public String total_weight;
    public String total_kind;

    public item_suyou_record_month_babyfood(String start_date, int total_cnt, String total_weight, String total_kind) {
        this.start_date = start_date;
        this.total_cnt = total_cnt;
        this.total_weight = total_weight;
        this.total_kind = total_kind;
    }

    /**
     * Unlike the per-entry comparators, this one does not negate compareTo, so rows sort in
     * ascending start_date text order.
     */
    public static class DateComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            return ((item_suyou_record_month_babyfood) arg0).start_date.compareTo(((item_suyou_record_month_babyfood) arg1).start_date);
        }
    }
}
