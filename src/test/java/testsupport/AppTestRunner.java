package testsupport;

import java.util.Set;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with two packages left to the class path: Apache HttpClient (android-all carries older
 * copies that break DefaultHttpClient over https) and the stand-in server, so one server serves every
 * sandbox of the JVM. A test ends once the app's worker threads that it started have finished.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Work a test leaves in flight (a plain {@code new Thread}, named "Thread-N", still busy with its request)
     * would hand its answer to the main looper while the next test sets up, before that test's activity thread
     * exists, where a broadcast or a started service fails with a NullPointerException. Each test therefore
     * waits, up to ten seconds, for those threads to stop working; the answers they post are then cleared with
     * the looper when the next test starts.
     */
    @Override
    protected Statement methodBlock(FrameworkMethod method) {
        Statement test = super.methodBlock(method);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                Set<Thread> before = Thread.getAllStackTraces().keySet();
                try {
                    test.evaluate();
                } finally {
                    awaitWorkers(before);
                }
            }
        };
    }

    private static void awaitWorkers(Set<Thread> before) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // a worker parked in a queue (Volley's dispatchers, say) waits for work and is left alone; one that
        // waits for a moment inside its request is seen busy again at a later look, so three looks must agree
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            boolean workers = false;
            Thread busy = null;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (before.contains(t) || !t.getName().matches("Thread-\\d+")) continue;
                workers = true;
                if (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED) busy = t;
            }
            if (!workers) return;
            if (busy == null) {
                quiet++;
                Thread.sleep(20);
            } else {
                quiet = 0;
                busy.join(50);
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("standin.")
                .build();
    }
}
