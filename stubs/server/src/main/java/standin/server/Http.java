// Stand-in for the app's backend server (local test double, not app code): request parsing
// (query, urlencoded and multipart/form-data bodies) and replies.
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
    private Http() {}

    /** One uploaded file part. */
    record Part(String name, String filename, String contentType, byte[] data) {}

    /** A refusal the handlers throw; the router turns it into {"info":{"response":code,"reason":…}}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        ApiError(String code, String reason) { super(reason); this.code = code; }
    }

    /** A parsed request: params merge the query string and the body (text parts / urlencoded). */
    static final class Req {
        final String method, path, rawQuery, host;
        final Map<String, List<String>> headers;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, List<Part>> files = new LinkedHashMap<>();

        Req(String method, String path, String rawQuery, String host, Map<String, List<String>> headers) {
            this.method = method; this.path = path; this.rawQuery = rawQuery; this.host = host; this.headers = headers;
        }

        /** First value of a parameter, or "" (never null). */
        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
        }
        List<String> all(String name) { return params.getOrDefault(name, List.of()); }
        Part file(String name) {
            List<Part> v = files.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }
        List<Part> fileList(String name) { return files.getOrDefault(name, List.of()); }
        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return "";
        }
        String cookie(String name) {
            for (String pair : header("Cookie").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) return pair.substring(eq + 1).trim();
            }
            return "";
        }
        /** A required parameter: missing or empty → code 21 (required information missing). */
        String need(String name) {
            String v = p(name);
            if (v.isEmpty()) throw new ApiError("21", "필수 정보 없음: " + name);
            return v;
        }
    }

    /** A reply: status, content type, body and extra headers (e.g. Set-Cookie). */
    static final class Reply {
        final int status; final String type; final byte[] body;
        final List<String[]> headers = new ArrayList<>();
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Reply json(Object o) { return new Reply(200, "application/json; charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8)); }
        static Reply bytes(String type, byte[] data) { return new Reply(200, type, data); }
        static Reply notFound(String path) { return new Reply(404, "application/json; charset=UTF-8", Json.write(Json.info("40", "reason", "no such path: " + path)).getBytes(StandardCharsets.UTF_8)); }
        Reply header(String k, String v) { headers.add(new String[]{k, v}); return this; }
    }

    static Req read(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                host == null ? "" : host, ex.getRequestHeaders());
        if (r.rawQuery != null) urlencoded(r.rawQuery, r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = r.header("Content-Type");
        String lct = ct.toLowerCase();
        if (lct.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (lct.startsWith("application/x-www-form-urlencoded") || (body.length > 0 && lct.isEmpty())) {
            urlencoded(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    static void send(HttpExchange ex, Reply rep) throws IOException {
        ex.getResponseHeaders().set("Content-Type", rep.type);
        for (String[] h : rep.headers) ex.getResponseHeaders().add(h[0], h[1]);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(rep.status, head ? -1 : (rep.body.length == 0 ? -1 : rep.body.length));
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(rep.body); }
        ex.close();
    }

    static void urlencoded(String s, Req r) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : dec(pair.substring(eq + 1));
            r.params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body at its boundary; text parts → params, file parts → files. */
    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sep = 4;
            if (hEnd < 0 || hEnd > end) { hEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start); sep = 2; }
            if (hEnd >= 0 && hEnd <= end) {
                String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
                String disp = "", type = "application/octet-stream";
                for (String line : headers.split("\r?\n")) {
                    int c = line.indexOf(':');
                    if (c < 0) continue;
                    String k = line.substring(0, c).trim().toLowerCase(), v = line.substring(c + 1).trim();
                    if (k.equals("content-disposition")) disp = v;
                    else if (k.equals("content-type")) type = v;
                }
                Matcher nm = NAME.matcher(disp), fm = FILENAME.matcher(disp);
                if (nm.find()) {
                    byte[] data = Arrays.copyOfRange(body, Math.min(hEnd + sep, end), end);
                    if (fm.find()) r.files.computeIfAbsent(nm.group(1), x -> new ArrayList<>()).add(new Part(nm.group(1), fm.group(1), type, data));
                    else r.params.computeIfAbsent(nm.group(1), x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
