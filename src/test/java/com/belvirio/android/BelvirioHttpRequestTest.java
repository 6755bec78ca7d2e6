/*
 * Tests BelvirioHttpRequest's blocking and asynchronous helpers against a local JDK HttpServer
 * that echoes what it receives. A new server starts before each test and stops after it. The
 * blocking helpers are checked directly on their return values. The async helpers write into a map
 * keyed by a label, and waitFor pumps Robolectric's main looper until the expected number of
 * entries arrive.
 */
package com.belvirio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvirio.android.system.network.BelvirioHttpRequest;
import com.belvirio.android.system.network.handler.BelvirioAsyncJsonRequestHandler;
import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server answers {"body": what it got}, under /bin the body itself, under /type {"body": its content type}. */
@RunWith(RobolectricTestRunner.class)
public class BelvirioHttpRequestTest {
    private HttpServer server;
    private String url;
    private final BelvirioHttpRequest request = new BelvirioHttpRequest();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Under /bin the raw request body is echoed, which shows exactly what form or bytes
            // were sent.
            boolean bin = exchange.getRequestURI().getPath().equals("/bin");
            // Under /type the request's Content-Type header is echoed instead of the body.
            String text = exchange.getRequestURI().getPath().equals("/type")
                    ? exchange.getRequestHeaders().getFirst("Content-Type") : new String(body, "UTF-8");
            // JSONObject.quote escapes the text into a JSON string literal, so a body like a=1
            // comes back as {"body":"a=1"}.
            byte[] answer = bin ? body : ("{\"body\":" + JSONObject.quote(text) + "}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", bin ? "application/octet-stream" : "application/json");
            // The fixed length must equal answer.length, or the client would read a truncated or
            // hanging body.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }

    @Test
    public void blockingHelpersPostTheFormAndReturnTextBytesAndMap() throws Exception {
        // The /bin echo shows the parameters went out as a plain form body, a=1.
        assertEquals("a=1", new String(request.getHttpRequestBytes(url + "/bin", params("a", "1")), "UTF-8"));
        assertEquals("{\"body\":\"a=2\"}", request.getHttpRequest(url, params("a", "2")));
        HashMap<String, Object> map = request.getHttpJsonRequest(url, params("a", "3"),
                new TypeReference<HashMap<String, Object>>() {});
        // The third helper parses the answer with Jackson into the given TypeReference, so the
        // map's body entry holds the echoed form.
        assertEquals("a=3", map.get("body"));
    }

    @Test
    public void blockingHelpersPostAnEmptyFormWhenGivenNoParameters() throws Exception {
        // Null parameters give an empty body, seen as "" in the JSON echo and as zero bytes from
        // /bin.
        assertEquals("{\"body\":\"\"}", request.getHttpRequest(url, null));
        assertEquals(0, request.getHttpRequestBytes(url + "/bin", null).length);
    }

    @Test
    public void noThrowsFormGivesNullWhenTheServerIsGoneOrTheAnswerIsNotJson() throws Exception {
        TypeReference<HashMap<String, Object>> type = new TypeReference<HashMap<String, Object>>() {};
        // The /bin echo of the form is not JSON, so this form returns null instead of throwing.
        assertNull(request.getHttpJsonRequestNoThrows(url + "/bin", params("a", "not json"), type));
        // With the server stopped, the second call cannot connect, and that also yields null.
        server.stop(0);
        assertNull(request.getHttpJsonRequestNoThrows(url, params("a", "1"), type));
    }

    @Test
    public void asyncHelpersPostFormJsonListAndUploadsToTheirHandler() throws Exception {
        // The map is filled by the handlers when waitFor idles the main looper.
        final Map<String, String> got = new HashMap<String, String>();
        request.getAyncHttpRequest(url, params("a", "1"), handler(got, "form-entity"));
        request.getDataAyncJsonRequest(url, params("a", "2"), handler(got, "form"));
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("id", 7);
        request.getListAyncJsonRequest(url, Arrays.asList(row, row), handler(got, "list"));
        request.sendBytesRequestResultByJson(url, params("a", "3"), "PIC".getBytes(), handler(got, "upload"), 5000);
        request.sendBytesListRequestResultByJson(url, params("a", "4"),
                Arrays.asList("P1".getBytes(), "P2".getBytes()), handler(got, "uploads"), 5000);
        // A binary handler on /bin receives the raw echoed bytes rather than JSON.
        request.getAyncHttpRequest(url + "/bin", params("a", "5"), new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] data) {
                got.put("bytes", new String(data));
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] data, Throwable error) {
                got.put("bytes", "failed " + error);
            }
        });
        // Six results are expected: five JSON handlers and the binary one.
        waitFor(got, 6);
        assertEquals("a=1", got.get("form-entity"));
        assertEquals("a=2", got.get("form"));
        // The list is sent URL-encoded, so it is decoded before being compared with the JSON array
        // form.
        assertEquals("list=[{\"id\":7},{\"id\":7}]", URLDecoder.decode(got.get("list"), "UTF-8"));
        // The raw multipart body is the failure message, so a failed check shows what the server
        // got.
        assertTrue(got.get("upload"), hasFile(got.get("upload"), "upload", "PIC"));
        assertTrue(got.get("uploads"), hasFile(got.get("uploads"), "upload1", "P1") && hasFile(got.get("uploads"), "upload2", "P2"));
        assertEquals("a=5", got.get("bytes"));
    }

    @Test
    public void formAndUploadsGoWithTheirContentTypes() throws Exception {
        Map<String, String> got = new HashMap<String, String>();
        request.getAyncHttpRequest(url + "/type", params("a", "1"), handler(got, "form"));
        request.sendBytesRequestResultByJson(url + "/type", null, "PIC".getBytes(), handler(got, "upload"), 5000);
        request.sendBytesListRequestResultByJson(url + "/type", null, Arrays.asList("P1".getBytes()), handler(got, "uploads"), 5000);
        waitFor(got, 3);
        // startsWith allows a charset or other parameters after the media type.
        assertTrue(got.get("form"), got.get("form").startsWith("application/x-www-form-urlencoded"));
        // Single and list uploads both go as multipart with a boundary, while plain parameters go
        // as a form.
        assertTrue(got.get("upload"), got.get("upload").startsWith("multipart/form-data; boundary="));
        assertTrue(got.get("uploads"), got.get("uploads").startsWith("multipart/form-data; boundary="));
    }

    private static void waitFor(Map<String, String> got, int count) throws InterruptedException {
        // A ten-second deadline; on timeout the loop just stops, and the missing entries then fail
        // the assertions as nulls.
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // idle runs the callbacks queued on the main looper, which is where the handlers
            // deliver.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean hasFile(String multipart, String name, String content) {
        // Splitting on the boundary prefix leaves each part as headers, a blank line and then the
        // content at the end.
        for (String part : multipart.split("\r\n--")) {
            // Matching the quote and the semicolon after the name keeps "upload" from matching
            // "upload1"; endsWith checks that the content follows the blank line directly, for
            // example a part ending in a blank line and then PIC.
            if (part.contains("name=\"" + name + "\"; filename=\"upload.file\"") && part.endsWith("\r\n\r\n" + content)) {
                return true;
            }
        }
        return false;
    }

    private static BelvirioAsyncJsonRequestHandler handler(final Map<String, String> got, final String name) {
        return new BelvirioAsyncJsonRequestHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, JSONObject response) {
                // Only the echoed body field is kept, so tests compare exactly what the server
                // received.
                got.put(name, response.optString("body"));
            }

            @Override
            public void onFailure(int status, Header[] headers, Throwable error, JSONObject response) {
                // Failures are stored as text so an assertion shows the error instead of just a
                // missing entry.
                got.put(name, "failed " + error);
            }
        };
    }
}
