/*
 * Holds one summary row with start_date, an int total_cnt and three separate int counts, each
 * taken as passed; nothing checks that the counts add up to total_cnt.
 */
package lib.item;

import java.util.Comparator;

public class item_suyou_record_month_diaper {
    public String start_date;
    public int total_cnt;
    public int count1;
    public int count2;
    public int count3;

    public item_suyou_record_month_diaper(String start_date, int total_cnt, int count1, int count2, int count3) {
        this.start_date = start_date;
        this.total_cnt = total_cnt;
        this.count1 = count1;
        this.count2 = count2;
        this.count3 = count3;
    }

    /**
     * No negation here, so rows sort in ascending start_date text order.
     */
    public static class DateComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            return ((item_suyou_record_month_diaper) arg0).start_date.compareTo(((item_suyou_record_month_diaper) arg1).start_date);
        }
    }
}
