package lib.item;

/**
 * One row of db_user's t_user: the logged-in member. A null value is kept as "", so the getters
 * never return null.
 */
public class item_user
{
    private String id;
    private String password;
    private String token;
    private String level;

    public item_user(String id, String password, String token, String level)
    {
        this.id = id == null ? "" : id;
        this.password = password == null ? "" : password;
        this.token = token == null ? "" : token;
        this.level = level == null ? "" : level;
    }

    /**
     * Login by token only: password and level are "".
     */
    public item_user(String id, String token)
    {
        this(id, "", token, "");
    }

    public String getId()
    {
        return id;
    }

    public String getPassword()
    {
        return password;
    }

    public String getToken()
    {
        return token;
    }

    public String getMemberLevel()
    {
        return level;
    }
}
