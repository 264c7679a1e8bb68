// Stand-in for Kakao SDK v2 (auth): OAuthToken, only the getters this app calls.
package com.kakao.sdk.auth.model;

import java.util.Date;

public class OAuthToken {
    private final String accessToken;
    private final Date accessTokenExpiresAt;
    private final String refreshToken;

    public OAuthToken(String accessToken, Date accessTokenExpiresAt, String refreshToken) {
        this.accessToken = accessToken;
        this.accessTokenExpiresAt = accessTokenExpiresAt;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() { return accessToken; }

    public Date getAccessTokenExpiresAt() { return accessTokenExpiresAt; }

    public String getRefreshToken() { return refreshToken; }
}
