package activity.list;

/**
 * One captured SMS row of moms_sms.db (t_sms): sender number, body (context) and receive time.
 */
public class MomsSMSData {
    private String number;
    private String context;
    private String date;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
