// Stand-in for the Elretia SDK: the event a click handler receives, only the members this app calls.
package com.elretia.sdk;

public class ElretiaClickEvent {
    private final String url;

    public ElretiaClickEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
