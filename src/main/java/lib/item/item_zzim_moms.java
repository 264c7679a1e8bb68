/*
 * Carries nine public string fields for one record, each set straight from the constructor with no
 * defaults or checks.
 */
package lib.item;

public class item_zzim_moms
{
    public String no;
    public String id;
    public String nickname;
    public String profile_image;
    public String addr1;
    public String addr2;
    public String baby_str;
    public String new_diary;
    public String new_goods;

    /**
     * All nine parameters are String in field order, so swapped arguments compile silently; keep
     * call sites in this sequence.
     */
    public item_zzim_moms(String no
            , String id
            , String nickname
            , String profile_image
            , String addr1
            , String addr2
            , String baby_str
            , String new_diary
            , String new_goods)
    {
        this.no = no;
        this.id = id;
        this.nickname = nickname;
        this.profile_image = profile_image;
        this.addr1 = addr1;
        this.addr2 = addr2;
        this.baby_str = baby_str;
        this.new_diary = new_diary;
        this.new_goods = new_goods;
    }
}
