/*
 * Holds four public strings, no, title, board_link and login, set as passed with no defaults or
 * checks.
 */
package lib.item;

public class item_zzim_board
{
    public String no;
    public String title;
    public String board_link;
    public String login;

    public item_zzim_board(String no, String title, String board_link, String login)
    {
        this.no = no;
        this.title = title;
        this.board_link = board_link;
        this.login = login;
    }
}
