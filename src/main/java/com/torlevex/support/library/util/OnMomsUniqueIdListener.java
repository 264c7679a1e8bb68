/*
 * Callback with one method, receiving the momsId, developPackageName and adId strings on
 * completion.
 */
package com.torlevex.support.library.util;

public interface OnMomsUniqueIdListener {
    void onUniqueIdCreatingCompleted(final String momsId, final String developPackageName,final String adId);
}
