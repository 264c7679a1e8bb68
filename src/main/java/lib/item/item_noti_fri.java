/*
 * Carries seven public string fields set directly from the constructor, with no defaults or checks
 * on any value.
 */
package lib.item;

public class item_noti_fri {
    public String id;
    public String nickname;
    public String profile_image;
    public String addr1;
    public String add2;
    public String baby_str;
    public String reg_ts;

    /**
     * All parameters are String and mapped in order, so a swapped argument still compiles; the
     * fifth one lands in add2.
     */
    public item_noti_fri(String id
            , String nickname
            , String profile_image
            , String addr1
            , String add2
            , String baby_str
            , String reg_ts)
    {
        this.id = id;
        this.nickname = nickname;
        this.profile_image = profile_image;
        this.addr1 = addr1;
        this.add2 = add2;
        this.baby_str = baby_str;
        this.reg_ts = reg_ts;
    }
}
