// Stand-in for the Naver login SDK: OAuthLoginCallback, only the members this app calls.
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
