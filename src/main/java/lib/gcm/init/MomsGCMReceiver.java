/*
 * Declares an empty class with no fields or methods.
 */
package lib.gcm.init;

public class MomsGCMReceiver{

}
