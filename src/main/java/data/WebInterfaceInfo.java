/*
 * Carries three public string fields, each starting empty rather than null.
 */
package data;

public class WebInterfaceInfo {

    public String val = "";
    public String reason = "";
    public String funcName = "";
}
