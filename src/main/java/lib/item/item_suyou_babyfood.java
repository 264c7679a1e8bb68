/*
 * Holds one entry as six strings defaulting to empty, so the no-argument constructor leaves no
 * nulls; DateComparator orders entries by start_date.
 */
package lib.item;

import java.util.Comparator;

public class item_suyou_babyfood
{
    public String idx = "";
    public String start_date = "";
    public String kind = "";
    public String memo = "";
    public String weight = "";
    public String type = "";

    public item_suyou_babyfood()
    {

    }

    public item_suyou_babyfood(String idx, String start_date, String kind, String memo, String weight, String type)
    {
        this.idx = idx;
        this.start_date = start_date;
        this.kind = kind;
        this.memo = memo;
        this.weight = weight;
        this.type = type;
    }

    /**
     * Negating compareTo gives reverse lexical order: "9" sorts before "10" because '9' follows
     * '1'; any other type throws ClassCastException on the cast.
     */
    public static class DateComparator implements Comparator<Object>
    {
        @Override
        public int compare(Object arg0, Object arg1)
        {
            return -((item_suyou_babyfood) arg0).start_date.compareTo(((item_suyou_babyfood) arg1).start_date);
        }
    }
}
