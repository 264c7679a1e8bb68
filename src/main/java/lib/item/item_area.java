/*
 * Pairs an area1 string with a list of strings; the constructor keeps the given list reference,
 * not a copy.
 */
package lib.item;

import java.util.ArrayList;

public class item_area {
    public String area1;
    public ArrayList<String> arItem;

    public item_area(String area1, ArrayList<String> arItem) {
        this.area1 = area1;
        this.arItem = arItem;
    }
}
