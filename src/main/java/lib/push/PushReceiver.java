/*
 * Declares an empty PushReceiver class with no fields or methods.
 */
package lib.push;

public class PushReceiver {
}
