package activity.setting;

/**
 * One row of the alarm setting list (kept in DataList_SettingSubItem).
 * isCheck is DataList_SettingSubItem.CHECK("1") or UNCHECK("0"); type decides how a tap is saved.
 */
public class Data_SettingSubItem
{
    private int position;
    private String isCheck;
    private String title;
    private int type;

    public Data_SettingSubItem(int position, String isCheck, String title, int type)
    {
        this.position = position;
        this.isCheck = isCheck;
        this.title = title;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
