// Stand-in for Kakao SDK v2 (user): User, only the getters this app calls.
package com.kakao.sdk.user.model;

import java.util.Map;

public class User {
    private final Long id;
    private final Map<String, String> properties;

    public User(Long id, Map<String, String> properties) {
        this.id = id;
        this.properties = properties;
    }

    public Long getId() { return id; }

    public Map<String, String> getProperties() { return properties; }
}
