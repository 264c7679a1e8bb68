/*
 * Stores name, sex, birth and dol as raw strings, with no parsing or checks.
 */
package lib.item;

public class item_member_baby_info {
    public String name;
    public String sex;
    public String birth;
    public String dol;

    public item_member_baby_info(String name, String sex, String birth, String dol) {
        this.name = name;
        this.sex = sex;
        this.birth = birth;
        this.dol = dol;
    }
}
