// Stand-in for the app's backend server (local test double, not app code): one in-memory
// server answering every *.example host the app names, on 127.0.0.1:80 (http) and :443/:444
// (https, self-signed key store whose certificate lists every host as a SAN).
package standin.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {
    private static volatile Server running;

    private final Store store = new Store();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
    });

    private Server() {}

    /** Starts on 127.0.0.1:80 (http) and :443, :444 (https with the JKS key store, password "changeit"). */
    public static Server start(Path keyStore) throws Exception { return start(keyStore, 80, 443, 444); }

    /** Same with other ports (e.g. when not root); a port of 0 or less is skipped. */
    public static synchronized Server start(Path keyStore, int httpPort, int httpsPort, int https2Port) throws Exception {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        Server s = new Server();
        Router router = new Router(s.store);
        InetAddress lo = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
        SSLContext ssl = null;
        if (httpsPort > 0 || https2Port > 0) {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(keyStore)) { ks.load(in, "changeit".toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        }
        try {
            if (httpPort > 0) s.servers.add(HttpServer.create(new InetSocketAddress(lo, httpPort), 50));
            for (int port : new int[]{httpsPort, https2Port}) {
                if (port <= 0) continue;
                HttpsServer hs = HttpsServer.create(new InetSocketAddress(lo, port), 50);
                hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.servers.add(hs);
            }
        } catch (Exception e) {
            for (HttpServer h : s.servers) h.stop(0);
            throw e;
        }
        for (HttpServer h : s.servers) {
            h.createContext("/", router);
            h.setExecutor(s.pool);
            h.start();
        }
        running = s;
        return s;
    }

    public void stop() {
        for (HttpServer h : servers) h.stop(0);
        pool.shutdownNow();
        if (running == this) running = null;
    }

    /** This server's state. */
    public Store store() { return store; }

    /** The server started last (and not stopped), or null. */
    public static Server running() { return running; }

    /** java standin.server.Server <keystore.jks> [httpPort httpsPort https2Port] — runs until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Server <keystore.jks> [httpPort httpsPort https2Port]");
            System.exit(2);
        }
        Server s = args.length >= 4
                ? start(Path.of(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]))
                : start(Path.of(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in server up: " + s.servers.size() + " listeners on 127.0.0.1");
        Thread.currentThread().join();
    }
}
