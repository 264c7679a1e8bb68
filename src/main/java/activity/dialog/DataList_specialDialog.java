/*
 * Keeps one process-wide, lazily created list of pending Data_specialDialog entries. add and
 * remove return the new size, and Activity_Dialog_Special clears the list in finish.
 */
package activity.dialog;

import java.util.ArrayList;

public class DataList_specialDialog {

    private static DataList_specialDialog instance = null;
    private ArrayList<Data_specialDialog> list = new ArrayList<Data_specialDialog>();

    private DataList_specialDialog(){
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static DataList_specialDialog getInstance() {
        if (instance == null) {
            instance = new DataList_specialDialog();
        }
        return instance;
    }

    /**
     * Returns the live list, so changes the caller makes show up here; setList swaps in a
     * different list.
     */
    public ArrayList<Data_specialDialog> getList() {
        return list;
    }

    public void setList(ArrayList<Data_specialDialog> list) {
        this.list = list;
    }

    public int size(){
        return list.size();
    }

    public int add(Data_specialDialog data) {
        list.add(data);
        return size();
    }

    /**
     * position must lie in 0..size()-1, or ArrayList throws IndexOutOfBoundsException.
     */
    public int remove(int position) {
        list.remove(position);
        return size();
    }

    /**
     * Data_specialDialog does not override equals, so this removes the first entry that is the
     * same object.
     */
    public int remove(Data_specialDialog data) {
        list.remove(data);
        return size();
    }

    public Data_specialDialog get(int position){
        return list.get(position);
    }

    /**
     * Always returns 0.
     */
    public int clear() {
        if(size() > 0)  list.clear();
        return size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); i++){
            sb.append(i + "/\n" + list.get(i).toString() + "\n");
        }
        return sb.toString();
    }
}
