/*
 * Holds the single shared, lazily created list of setting rows that the alarm settings screen
 * fills and reads, along with the check values and row type codes those rows use. Each mutator
 * returns the list size after the change.
 */
package activity.setting;

import java.util.ArrayList;

public class DataList_SettingSubItem
{
    /** CHECK는 Enable, UNCHECK는 Disable로 쓰임 */
    final static public String CHECK = "1";
    final static public String UNCHECK = "0";


    final static public int TYPE0 = 0;
    final static public int TYPE1 = 1;
    final static public int TYPE2 = 2;
    /**
     * TYPE3 is 4, not 3; the value 3 is the sleep-mode type, which the settings screen uses as a
     * literal.
     */
    final static public int TYPE3 = 4;

    /**
     * Position of the sleep-mode row, so the list must hold at least four rows whenever it is read
     * at this index.
     */
    final static public int SLEEPMODEINDEX = 3;

    private ArrayList<Data_SettingSubItem> list;

    private static DataList_SettingSubItem instance;
    private DataList_SettingSubItem()
    {
        list = new ArrayList<Data_SettingSubItem>();
    }

    /**
     * Created on the first call, with no synchronization. All callers share this one instance, so
     * its contents outlive any single screen.
     */
    public static DataList_SettingSubItem getInstance()
    {
        if(instance == null)
            instance = new DataList_SettingSubItem();
        return instance;
    }


    /**
     * Returns the backing list itself, so any change made through it affects every user of the
     * singleton.
     */
    public ArrayList<Data_SettingSubItem> getList() {
        return list;
    }

    public void setList(ArrayList<Data_SettingSubItem> list)
    {
        this.list = list;
    }

    public int size()
    {
        return list.size();
    }

    public int add( Data_SettingSubItem data)
    {
        list.add(data);
        return size();
    }

    public int remove(int position)
    {
        list.remove(position);
        return size();
    }


    public int remove(Data_SettingSubItem data)
    {
        list.remove(data);
        return size();
    }

    public Data_SettingSubItem get(int position)
    {
        return list.get(position);
    }

    /**
     * Returns 0 in every case, whether or not the list had entries.
     */
    public int clear()
    {
        if(size() > 0 )
        {
            list.clear();
        }
        return size();
    }

}
