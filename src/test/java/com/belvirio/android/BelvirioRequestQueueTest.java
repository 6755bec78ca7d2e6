/*
 * Checks BelvirioRequestQueue against a local HttpServer that echoes each request's path and form
 * body back as a small JSON text and counts every hit. Each test builds requests through
 * instance(), whose handler for each result type passes into answer(). answer() stores the result
 * under a type name, counts down the test's latch, and raises answeredTogether whenever two
 * handler calls overlap. Tests wait on the latch before they assert, except the cache test, which
 * expects a cached answer to reach its handler before callRequest returns.
 */
package com.belvirio.android;

import static org.junit.Assert.*;

import com.belvirio.android.system.network.BelvirioHttpRequestInstance;
import com.belvirio.android.system.network.BelvirioHttpRequestInstance.BelvirioRequestType;
import com.belvirio.android.system.network.BelvirioRequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server answers {"path": ..., "form": ...} and counts requests. */
@RunWith(RobolectricTestRunner.class)
public class BelvirioRequestQueueTest {
    private HttpServer server;
    private String url;
    /**
     * Counts every request the server receives. JUnit makes a new test object for each test
     * method, so the count starts at zero in each test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Holds the last result for each handler type. It is a concurrent map because handlers may
     * write it from a thread other than the test's. A ConcurrentHashMap rejects null values, so a
     * null result would make put throw.
     */
    private final Map<String, Object> got = new ConcurrentHashMap<String, Object>();
    /**
     * The number of answer() calls in progress at this moment. Any value above 1 means two
     * handlers are running at once.
     */
    private final AtomicInteger answering = new AtomicInteger();
    /**
     * Volatile, so a flag set on a handler thread is seen by the asserting test thread.
     */
    private volatile boolean answeredTogether;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // Reads the whole request body, which the queue sends as the form text "page=1" built
            // in instance().
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // Path and form are spliced in without escaping, so only values without quotes or
            // backslashes give valid JSON. For example, "/json" and "page=1" give
            // {"path":"/json","form":"page=1"}.
            byte[] answer = ("{\"path\":\"" + exchange.getRequestURI().getPath() + "\",\"form\":\"" + form + "\"}").getBytes("UTF-8");
            // The content length is the exact byte count of the answer, set before the body is
            // written.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The URL has no trailing slash, because every path passed to instance() begins with "/".
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a request carrying the single parameter page=1, with a handler matching its type.
     * Each cast picks the functional interface the lambda implements. The handler is then passed
     * in as a plain Object.
     */
    private BelvirioHttpRequestInstance instance(String path, BelvirioRequestType type, final CountDownLatch done) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        Object handler;
        if (type == BelvirioRequestType.REQUEST_JSON) {
            handler = (BelvirioHttpRequestInstance.ResponseJsonHandler) (result, instance) -> answer("json", result, done);
        } else if (type == BelvirioRequestType.REQUEST_BYTES) {
            // Decodes the bytes with the platform default charset, so the test can compare them
            // with the server's text.
            handler = (BelvirioHttpRequestInstance.ResponseBytesHandler) (result, instance) -> answer("bytes", new String(result), done);
        } else {
            handler = (BelvirioHttpRequestInstance.ResponseStringHandler) (result, instance) -> answer("string", result, done);
        }
        return new BelvirioHttpRequestInstance(url + path, params, type, handler);
    }

    /** Holds each answer a moment, so that answers from two workers at once would overlap. */
    private void answer(String name, Object result, CountDownLatch done) {
        // A value above 1 after the increment means another answer sits between its own increment
        // and decrement.
        if (answering.incrementAndGet() > 1) {
            answeredTogether = true;
        }
        // Parks for 20,000,000 ns, which is 20 ms, to widen the window in which a second worker's
        // answer would overlap.
        LockSupport.parkNanos(20000000);
        answering.decrementAndGet();
        got.put(name, result);
        // The countdown comes last, so once await returns, the result is already in got.
        done.countDown();
    }

    @Test
    public void workerHandsEachResultToTheHandlerOfItsType() throws Exception {
        // One latch count for each of the three requests below.
        CountDownLatch done = new CountDownLatch(3);
        BelvirioRequestQueue queue = new BelvirioRequestQueue();
        queue.callRequest(instance("/json", BelvirioRequestType.REQUEST_JSON, done));
        queue.callRequest(instance("/bytes", BelvirioRequestType.REQUEST_BYTES, done));
        queue.callRequest(instance("/string", BelvirioRequestType.REQUEST_STRING, done));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The JSON handler's result is read as a Map, so its fields can be checked one by one.
        assertEquals("/json", ((Map<?, ?>) got.get("json")).get("path"));
        assertEquals("page=1", ((Map<?, ?>) got.get("json")).get("form"));
        assertEquals("{\"path\":\"/bytes\",\"form\":\"page=1\"}", got.get("bytes"));
        assertEquals("{\"path\":\"/string\",\"form\":\"page=1\"}", got.get("string"));
    }

    @Test
    public void anEqualRequestIsAnsweredFromTheCache() throws Exception {
        CountDownLatch first = new CountDownLatch(1);
        BelvirioRequestQueue queue = new BelvirioRequestQueue();
        queue.callRequest(instance("/json", BelvirioRequestType.REQUEST_JSON, first));
        assertTrue(first.await(10, TimeUnit.SECONDS));
        // Removes the first answer, so whatever sits under "json" afterwards can only come from
        // the second call.
        Object answered = got.remove("json");

        CountDownLatch second = new CountDownLatch(1);
        queue.callRequest(instance("/json", BelvirioRequestType.REQUEST_JSON, second));
        // No await here: the cached answer must reach the handler while callRequest is still
        // running.
        assertEquals(0, second.getCount());
        // assertSame requires the very object given the first time, not a new parse of the same
        // text.
        assertSame(answered, got.get("json"));
        assertEquals(1, hits.get());
    }

    @Test
    public void requestsQueuedTogetherAreRunOnceEachAndOneAtATime() throws Exception {
        // Each round uses a new queue with the same paths /0 to /3. hits must then reach 4 ×
        // round, for example 8 after round 2. A cache shared between queues would leave it at 4.
        for (int round = 1; round <= 3; round++) {
            CountDownLatch done = new CountDownLatch(4);
            BelvirioRequestQueue queue = new BelvirioRequestQueue();
            for (int i = 0; i < 4; i++) {
                queue.callRequest(instance("/" + i, BelvirioRequestType.REQUEST_STRING, done));
            }
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // answeredTogether is never reset, so this check covers every answer from all earlier
            // rounds.
            assertFalse(answeredTogether);
            assertEquals(4 * round, hits.get());
        }
    }
}
