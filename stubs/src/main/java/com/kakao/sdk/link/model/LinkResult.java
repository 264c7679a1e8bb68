// Stand-in for Kakao SDK v2 (link): LinkResult, only the members this app calls (intent).
package com.kakao.sdk.link.model;

import android.content.Intent;

public class LinkResult {
    private final Intent intent;

    public LinkResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
