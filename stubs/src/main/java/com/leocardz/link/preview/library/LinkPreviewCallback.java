// Stand-in for leocardz link-preview: the callback interface, only the members this app calls.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {
    /** Called on the main thread before the page is fetched. */
    void onPre();

    /** Called on the main thread with the result; isNull is true when nothing could be fetched. */
    void onPos(SourceContent sourceContent, boolean isNull);
}
