/*
 * Declares one callback method, onNext, taking no arguments and returning nothing.
 */
package dialog;

public interface OnDialogNextListener {
    void onNext();
}
