/*
 * Plain holder of three public string fields: title, data and kind2.
 */
package activity.share;

public class ShareData {
	public String title;
	public String data;
	public String kind2;
}
