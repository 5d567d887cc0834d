/*
 * Robolectric tests for ApiRequest, HttpRequest and HttpParams against a local HttpServer started
 * before and stopped after each test. ApiRequest must give status 200, the whole body and the
 * results array as data for an HTTP 200 whose JSON status is OK, and status 0 otherwise. A POST
 * through HttpRequest must read the body of a 201. HttpParams must form-encode string, boolean and
 * number values and drop a File.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * Body for every path but /denied and /text, /error and /created included, so those differ
     * from /ok only in HTTP code.
     */
    private static final String OK = "{\"status\":\"OK\",\"results\":[{\"elevation\":3.25}]}";
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // A JSON API: /ok answers OK, /denied another status, /text no JSON, /error a 500 with an OK body,
        // /created a 201 with an OK body.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = path.equals("/denied") ? "{\"status\":\"REQUEST_DENIED\",\"results\":[]}"
                    : path.equals("/text") ? "Service unavailable" : OK;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : path.equals("/created") ? 201 : 200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void executeAndExecuteAsyncReadAnOkAnswer() throws Exception {
        ApiRequest.ApiResult result = new ApiRequest(base + "/ok?latLng=12.18,109.16").execute();
        assertEquals(200, result.getStatus());
        // Data is the raw JSON text of the results array, not the whole body.
        assertEquals("[{\"elevation\":3.25}]", result.getData());
        assertEquals(OK, result.getBody());

        final ApiRequest.ApiResult[] delivered = new ApiRequest.ApiResult[1];
        ApiRequest request = new ApiRequest(base + "/ok");
        request.setCallback(r -> delivered[0] = r);
        request.executeAsync();
        // Idles the main looper every 25 ms so a callback posted there can run, giving up after
        // 200 tries (5 s).
        for (int i = 0; i < 200 && delivered[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, delivered[0].getStatus());
        assertEquals(OK, delivered[0].getBody());
    }

    @Test
    public void anotherStatusOrAFailedRequestGivesStatusZero() {
        ApiRequest.ApiResult denied = new ApiRequest(base + "/denied").execute();
        assertEquals(0, denied.getStatus());
        // A 200 whose JSON status is not OK still parses: status is 0, but data keeps the results
        // array.
        assertEquals("[]", denied.getData());
        // Cases: a non-JSON body, a 500 despite an OK body, an empty URL, and port 1, where no
        // server listens; each must give status 0 with null data and body.
        for (String url : new String[] {base + "/text", base + "/error", "", "http://127.0.0.1:1/ok"}) {
            ApiRequest.ApiResult failed = new ApiRequest(url).execute();
            assertEquals(url, 0, failed.getStatus());
            assertNull(url, failed.getData());
            assertNull(url, failed.getBody());
        }
    }

    @Test
    public void postReadsTheBodyOfASuccessOtherThan200() {
        HttpParams params = new HttpParams();
        params.put("name", "p1");
        HttpResponse created = new HttpRequest(base + "/created", HttpRequest.HTTP_POST, params).getResponse();
        assertEquals(201, created.getCode());
        assertEquals(OK, created.getData());
    }

    @Test
    public void httpParamsEncodesStringPairsOnly() {
        HttpParams params = new HttpParams();
        assertEquals("", params.toString());
        params.put("name", "Nha Trang & co=1");
        // Spaces become +, & becomes %26 and = becomes %3D, as in form URL encoding.
        assertEquals("name=Nha+Trang+%26+co%3D1", params.toString());
        params.put("paid", true);
        params.put("n", 3);
        params.put("file", new File("points.txt"));
        String encoded = params.toString();
        // The File is left out, so four puts give three pairs; true encodes as 1.
        assertEquals(3, encoded.split("&").length);
        for (String pair : new String[] {"name=Nha+Trang+%26+co%3D1", "paid=1", "n=3"}) {
            // Pair order is not fixed, so each pair is searched with & on both sides to avoid
            // partial matches.
            assertEquals(pair, true, ("&" + encoded + "&").contains("&" + pair + "&"));
        }
    }
}
