// Stand-in for leocardz link-preview: SourceContent, only the getters this app calls.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {
    boolean success;
    String url = "";
    String finalUrl = "";
    String title = "";
    String description = "";
    String htmlCode = "";
    final List<String> images = new ArrayList<>();

    public boolean isSuccess() { return success; }

    /** The address as given (after a missing scheme was added). */
    public String getUrl() { return url; }

    /** The address after redirects; "" when nothing was fetched. */
    public String getFinalUrl() { return finalUrl; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getHtmlCode() { return htmlCode; }

    public List<String> getImages() { return images; }
}
