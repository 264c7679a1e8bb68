// Stand-in for the app's backend server (local test double, not app code): dispatches by path
// (the Host header is ignored), runs handlers under the Store lock and turns ApiError into
// the app's {"info":{"response":code,"reason":…}} refusals.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Router implements HttpHandler {
    interface Handler { Http.Reply handle(Store s, Http.Req q) throws Exception; }

    private final Store store;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final List<Map.Entry<String, Handler>> prefixes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
        Members.register(this);
        Social.register(this);
        Boards.register(this);
        Misc.register(this);
    }

    void on(String path, Handler h) { exact.put(path, h); }
    void prefix(String prefix, Handler h) { prefixes.add(Map.entry(prefix, h)); }

    /** "/api/x/y.php/" and "/api/x/y/" both become "/api/x/y". */
    static String normalize(String path) {
        String p = path == null || path.isEmpty() ? "/" : path;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.endsWith(".php")) p = p.substring(0, p.length() - 4);
        return p;
    }

    Http.Reply route(Http.Req q) throws Exception {
        String path = normalize(q.path);
        Handler h = exact.get(path);
        if (h == null) for (Map.Entry<String, Handler> e : prefixes) if (path.startsWith(e.getKey())) { h = e.getValue(); break; }
        if (h == null && path.startsWith("/api/") && path.contains("write")) h = Boards::writeByPath;
        if (h == null) return Http.Reply.notFound(path);
        if (path.startsWith("/dn/") || path.startsWith("/upload/") || path.startsWith("/mobile/")) return h.handle(store, q);
        synchronized (store) {
            try {
                return h.handle(store, q);
            } catch (Http.ApiError e) {
                return Http.Reply.json(Json.info(e.code, "reason", e.getMessage()));
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Http.Reply rep;
        try {
            Http.Req q = Http.read(ex);
            store.requestLog.add(q.method + " " + q.host + " " + q.path + (q.rawQuery == null ? "" : "?" + q.rawQuery));
            rep = route(q);
        } catch (Exception e) {
            e.printStackTrace();
            rep = Http.Reply.json(Json.info("99", "reason", "server error: " + e));
        }
        Http.send(ex, rep);
    }

    static Http.Reply ok(Object... kv) { return Http.Reply.json(Json.info("100", kv)); }
}
