/*
 * Declares only a TAG string constant; the class has no behavior.
 */
package receiver;

public class MomsTMSPushReceiver
{
    public static final String TAG = "MomsTMSPushReceiver";
}
