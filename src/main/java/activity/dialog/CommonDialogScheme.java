/*
 * Holds shared string keys for an image URL, a URI and the calling activity.
 */
package activity.dialog;

public class CommonDialogScheme {

    public static final String IMAGEURL = "image_url";
    public static final String URI = "uri";
    public static final String WHERE_ACTIVITY = "whereActivity";
}
