// Stand-in for Kakao SDK v2 (user): UserApiClient, only the members this app calls.
// Kakao login is not available in this build: every call reports a failure through its callback, on the main thread.
package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        return false;
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        fail(callback, "Kakao login is not available");
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        fail(callback, "Kakao login is not available");
    }

    public void me(Function2<? super User, ? super Throwable, Unit> callback) {
        fail(callback, "Kakao user info is not available");
    }

    private <T> void fail(final Function2<? super T, ? super Throwable, Unit> callback, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(null, new IllegalStateException(message));
            }
        });
    }
}
