// Stand-in for leocardz link-preview: TextCrawler, only the members this app calls.
// Fetches the page with java.net on a background thread and reads it with jsoup.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCrawler {
    private static final Pattern URL_IN_TEXT =
            Pattern.compile("(?i)\\b((?:https?://|www\\.)[^\\s<>\"]+|[a-z0-9.-]+\\.(?:[a-z]{2,}|\\d{1,3})(?::\\d+)?(?:/[^\\s<>\"]*)?)");
    private static final int MAX_BYTES = 2 * 1024 * 1024;

    private final Handler main = new Handler(Looper.getMainLooper());

    public TextCrawler() {
    }

    public void makePreview(final LinkPreviewCallback callback, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onPre();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final SourceContent content = crawl(text);
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onPos(content, content.finalUrl.isEmpty());
                            }
                        });
                    }
                }, "TextCrawler").start();
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    static SourceContent crawl(String text) {
        SourceContent c = new SourceContent();
        String url = extractUrl(text);
        if (url == null) return c;
        c.url = url;
        try {
            HttpURLConnection conn = null;
            String current = url;
            for (int hop = 0; hop < 6; hop++) { // follows redirects, also http <-> https
                conn = (HttpURLConnection) new URL(current).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) TextCrawler");
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (code / 100 == 3 && location != null) {
                    current = new URL(new URL(current), location).toString();
                    conn.disconnect();
                    continue;
                }
                break;
            }
            c.finalUrl = current;
            String type = conn.getContentType();
            if (type != null && type.toLowerCase().startsWith("image/")) {
                c.images.add(current);
                c.success = conn.getResponseCode() < 400;
                conn.disconnect();
                return c;
            }
            byte[] body;
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            try {
                body = readAll(in);
            } finally {
                if (in != null) in.close();
                conn.disconnect();
            }
            String charset = null;
            if (type != null) {
                Matcher m = Pattern.compile("(?i)charset=\\s*\"?([\\w.:-]+)").matcher(type);
                if (m.find()) charset = m.group(1);
            }
            // With no charset header jsoup looks at the BOM and <meta charset>.
            Document doc = Jsoup.parse(new ByteArrayInputStream(body), charset, current);
            c.htmlCode = new String(body, doc.charset());
            c.title = firstNonEmpty(meta(doc, "og:title"), doc.title());
            c.description = firstNonEmpty(meta(doc, "og:description"), meta(doc, "description"));
            for (Element e : doc.select("meta[property=og:image], meta[name=og:image]")) {
                addImage(c, e.absUrl("content"));
            }
            for (Element e : doc.select("img[src]")) {
                addImage(c, e.absUrl("src"));
            }
            c.success = conn.getResponseCode() < 400;
        } catch (Exception e) {
            c.success = false;
        }
        return c;
    }

    private static String extractUrl(String text) {
        if (text == null) return null;
        Matcher m = URL_IN_TEXT.matcher(text.trim());
        if (!m.find()) return null;
        String u = m.group(1);
        return u.toLowerCase().startsWith("http") ? u : "http://" + u;
    }

    private static String meta(Document doc, String name) {
        Element e = doc.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        return e == null ? "" : e.attr("content").trim();
    }

    private static String firstNonEmpty(String a, String b) {
        return a != null && !a.isEmpty() ? a : (b == null ? "" : b.trim());
    }

    private static void addImage(SourceContent c, String src) {
        if (src != null && !src.isEmpty() && !c.images.contains(src)) c.images.add(src);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1 && out.size() < MAX_BYTES) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
