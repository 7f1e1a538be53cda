/*
 * Runs WaterfallManager against real loopback HttpServers, each answering every request with a
 * fixed status and body. A latch can hold one server back and a counter records its hits, which
 * shows whether a round asked servers in parallel or one at a time. The listener turns a success
 * into the response body and exhaustion into "exhausted" in one reports list. The tests step the
 * main looper, including Robolectric's clock for delays, and wait for request threads to end
 * before checking what reached the listener.
 */
package waterfall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import net.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Await;

/** The domain waterfall against loopback HTTP servers. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallManagerTest {

    /**
     * Every server serve() started, so stopServers can shut them all after each test.
     */
    private final List<HttpServer> servers = new ArrayList<>();
    /**
     * The tests read it between looper idles, expecting listener calls to arrive only when the
     * main looper runs.
     */
    private final List<String> reports = new ArrayList<>();
    private final WaterfallManager.WaterfallListener listener = new WaterfallManager.WaterfallListener() {
        @Override
        public void onSuccess(CandidateRequest request, Response response) {
            reports.add(response.body);
        }

        @Override
        public void onExhausted() {
            reports.add("exhausted");
        }
    };

    @After
    public void stopServers() {
        for (HttpServer server : servers) {
            // stop(0) closes at once without waiting for exchanges still in progress.
            server.stop(0);
        }
    }

    @Test
    public void parallelFirstThenSequentialByWeightKeptInPrefs() throws Exception {
        // The slow server's handler blocks on this latch, so its answer is held back until the
        // fast one has won.
        CountDownLatch slowGate = new CountDownLatch(1);
        AtomicInteger slowHits = new AtomicInteger();
        String slow = serve(200, "slow", slowGate, slowHits);
        String fast = serve(200, "fast", null, new AtomicInteger());

        // The shared instance serves both rounds, so the second round sees the weights the first
        // recorded.
        WaterfallManager.getInstance().start(new String[]{slow, fast}, listener);
        Await.until("the fast answer", () -> !reports.isEmpty());
        // One hit while the slow server is still blocked shows the first round asked both servers
        // at once.
        assertEquals(1, slowHits.get());
        // Releasing the gate lets the late answer arrive; waiting for the request threads and then
        // idling delivers anything it queued, and reports must still hold one entry.
        slowGate.countDown();
        awaitRequestsEnded();
        shadowOf(Looper.getMainLooper()).idle();
        // the slow answer came after the round had cancelled it
        assertEquals(Arrays.asList("fast"), reports);

        // the next round asks one at a time, the URL with the most weight first
        WaterfallManager.getInstance().start(new String[]{slow, fast}, listener);
        Await.until("the second answer", () -> reports.size() == 2);
        assertEquals(Arrays.asList("fast", "fast"), reports);
        // The slow server got no second request: the sequential round stopped at the fast one,
        // which had more weight.
        assertEquals(1, slowHits.get());

        // A fresh manager reads the weights back, so they outlive the instance that recorded them;
        // fast has one point from its win, slow none.
        WaterfallManager next = new WaterfallManager();
        assertEquals(1, next.sumWeights(fast));
        assertEquals(0, next.sumWeights(slow));
    }

    @Test
    public void allFailingEndsInOneExhaustedPerRound() throws Exception {
        // Status 500 and 404 both count as failures, so their bodies never reach reports.
        String[] urls = {serve(500, "a", null, new AtomicInteger()), serve(404, "b", null, new AtomicInteger())};
        WaterfallManager manager = new WaterfallManager();

        manager.start(urls, listener);
        // The first round asks both servers at once, so once both request threads end, idling
        // should bring a single exhausted report.
        awaitRequestsEnded();
        Await.until("the first round's end", () -> !reports.isEmpty());
        assertEquals(Arrays.asList("exhausted"), reports);

        // sequential: the second URL is asked two seconds after the first
        manager.start(urls, listener);
        awaitRequestsEnded();
        // After the first request ended and the looper ran, reports still hold one entry: the
        // second URL waits on a two-second delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports.size());
        // idleFor advances Robolectric's clock by two seconds, which fires the delayed request to
        // the second URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitRequestsEnded();
        Await.until("the second round's end", () -> reports.size() == 2);
        assertEquals(Arrays.asList("exhausted", "exhausted"), reports);
    }

    /**
     * Port 0 binds a free loopback port; hits counts before any wait on the gate, so a blocked
     * request is already counted.
     */
    private String serve(int status, String body, CountDownLatch gate, AtomicInteger hits) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            try {
                if (gate != null) {
                    gate.await();
                }
            } catch (InterruptedException e) {
                // Restoring the interrupt flag and then answering anyway keeps the exchange from
                // hanging.
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // sendResponseHeaders treats 0 as chunked and -1 as no body; the bodies here are never
            // empty, so the byte count is exact.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        servers.add(server);
        // The trailing slash matches the "/" context created above.
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Waits until every request has ended and handed its report to the main looper (not yet run). */
    private static void awaitRequestsEnded() throws InterruptedException {
        // Polls by thread name, expecting request threads named CandidateRequest; after 500 tries,
        // about five seconds, it returns without failing and leaves the check to later assertions.
        for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().equals("CandidateRequest")); i++) {
            Thread.sleep(10);
        }
    }
}
