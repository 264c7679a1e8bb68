package testsupport;

import java.nio.file.Path;

import standin.server.Server;
import standin.server.Store;

/** The stand-in backend (stubs/server), started once for the test JVM on this machine's loopback. */
public final class StandIn {

    private StandIn() {
    }

    public static synchronized Server server() {
        Server running = Server.running();
        if (running != null) return running;
        try {
            return Server.start(Path.of("target/test-net/standin.jks"));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** The server's state, emptied. */
    public static Store freshStore() {
        Store store = server().store();
        store.clear();
        return store;
    }
}
