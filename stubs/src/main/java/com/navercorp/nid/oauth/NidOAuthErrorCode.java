// Stand-in for the Naver login SDK: the error code type NaverIdLoginSDK.getLastErrorCode() returns.
package com.navercorp.nid.oauth;

public enum NidOAuthErrorCode {
    NONE("none"),
    NOT_AVAILABLE("not_available");

    private final String code;

    NidOAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
