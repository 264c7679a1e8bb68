package lib.etc;

/**
 * EditText 백버튼 콜백
 */
public interface EditTextImeBackListener {
    /**
     * Called on back-key release before the IME sees it; text holds the field's current content.
     */
    public abstract void onImeBack(EditTextBackEvent ctrl, String text);

}
