// The stub backend's HTTP handling, through real HTTPS calls like the app's (HttpsURLConnection,
// the raw JSON the app puts into query strings, JSON and form bodies, the session cookie).
package stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the stub backend on a real HTTPS port and checks its request parsing, sessions, hand-outs,
 * refusals and reset through HttpURLConnection, the way the app calls it. Each test gets a fresh
 * backend from start(), which registers small echo, login and session routes, and stop() closes it
 * afterwards. Requests go through open(), then send() for a body, then body(), which checks the
 * status and the headers every answer must carry before parsing the JSON.
 */
public class StubBackendTest {

    private StubBackend backend;

    @Before
    public void start() throws Exception {
        // Port 0 is passed here, and open() builds its URLs from port(), so each run uses whatever
        // port the backend reports.
        backend = new StubBackend().start(0);
        backend.on("GET", "echo", req -> StubResponse.ok("echo", new JSONObject(req.query)));
        backend.on("POST", "json", req -> StubResponse.ok("json", req.json()));
        backend.on("POST", "form", req -> StubResponse.ok("form", new JSONObject(req.form())));
        backend.on("POST", "login", req -> {
            StubResponse res = StubResponse.ok("signed in", null);
            // The login route stores the decoded form email in a new session and hands out a fixed
            // OTP, so formBodySessionAndHandOut can read both back.
            backend.startSession(res).put("user", req.form().get("email"));
            backend.handOut("otp", "123456");
            return res;
        });
        backend.on("GET", "me", req -> {
            Map<String, Object> session = backend.session(req);
            if (session == null) return StubResponse.unauthorized();
            return StubResponse.ok("me", session.get("user"));
        });
        backend.on("GET", "refuse", req -> StubResponse.refuse("no"));
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void rawJsonInTheQueryString() throws Exception {
        // The query is sent unencoded as the app sends it: braces and quotes stay raw, "a%20b+c"
        // must decode to "a b c", a lone "%" must survive as "100%", and "%40" becomes "@".
        HttpURLConnection c = open("GET", "echo?client={\"uid\":\"1\",\"levelNo\":\"2\"}&name=a%20b+c&pct=100%&mail=x%40y.in");
        JSONObject result = body(c, 200).getJSONObject("result");
        assertEquals("{\"uid\":\"1\",\"levelNo\":\"2\"}", result.getString("client"));
        assertEquals("a b c", result.getString("name"));
        assertEquals("100%", result.getString("pct"));
        assertEquals("x@y.in", result.getString("mail"));
    }

    @Test
    public void jsonBody() throws Exception {
        HttpURLConnection c = open("POST", "json");
        send(c, "application/json; charset=utf-8", "{\"pan\":\"ABCDE1234F\",\"name\":\"Asha \u00e9\"}");
        JSONObject body = body(c, 200);
        assertEquals(0, body.getInt("status"));
        assertEquals("json", body.getString("message"));
        assertEquals("Asha \u00e9", body.getJSONObject("result").getString("name"));
    }

    @Test
    public void formBodySessionAndHandOut() throws Exception {
        HttpURLConnection c = open("POST", "login");
        send(c, "application/x-www-form-urlencoded; charset=UTF-8", "email=a%2Bb%40x.in&password=p%26q");
        body(c, 200);
        List<String> setCookies = c.getHeaderFields().get("Set-Cookie");
        // Login answers with exactly two Set-Cookie headers.
        assertEquals(2, setCookies.size());
        // HttpURLConnection lists them last first; Volley's headers map keeps the last one, and the
        // app reads connect.sid from it
        assertTrue(setCookies.get(1).startsWith("connect.sid="));
        String sid = null;
        for (String cookie : setCookies) {
            // 12 is the length of "connect.sid=", so the value is the text between that prefix and
            // the first ';'.
            if (cookie.startsWith("connect.sid=")) sid = cookie.substring(12, cookie.indexOf(';'));
        }
        assertNotNull(sid);
        assertEquals("123456", backend.handedOut("otp"));

        HttpURLConnection me = open("GET", "me");
        // The session cookie is sent next to another cookie, so the backend must pick connect.sid
        // out of a list.
        me.setRequestProperty("cookie", "connect.sid=" + sid + "; c_ux=x");
        assertEquals("a+b@x.in", body(me, 200).getString("result"));
    }

    @Test
    public void form() throws Exception {
        HttpURLConnection c = open("POST", "form");
        send(c, "application/x-www-form-urlencoded; charset=UTF-8", "a=1&b=x+y%3D&c=");
        JSONObject result = body(c, 200).getJSONObject("result");
        assertEquals("1", result.getString("a"));
        // "x+y%3D" decodes to "x y=", and "c=" gives an empty string rather than no key.
        assertEquals("x y=", result.getString("b"));
        assertEquals("", result.getString("c"));
    }

    @Test
    public void unauthorizedWithoutOrWithAnUnknownCookie() throws Exception {
        assertEquals("unauthorized", body(open("GET", "me"), 401).getString("error"));
        HttpURLConnection c = open("GET", "me");
        // A sid the backend never issued must be refused like a missing cookie.
        c.setRequestProperty("cookie", "connect.sid=forged");
        body(c, 401);
    }

    @Test
    public void refusalAndNotFound() throws Exception {
        JSONObject refusal = body(open("GET", "refuse"), 200);
        // A refusal is still HTTP 200, with status 1 and the message in the body.
        assertEquals(1, refusal.getInt("status"));
        assertEquals("no", refusal.getString("message"));
        assertEquals("not found", body(open("GET", "nothing/here?x=1"), 404).getString("error"));
        // A known path called with the wrong method answers 404, the same as an unknown path.
        assertEquals("not found", body(open("POST", "echo"), 404).getString("error"));
        // the last connection is counted until the backend has closed it, just after the answer
        for (int i = 0; i < 100 && backend.inFlight() > 0; i++) Thread.sleep(10);
        assertEquals(0, backend.inFlight());
    }

    @Test
    public void resetForgetsStateAndTestRoutes() throws Exception {
        backend.handOut("otp", "1");
        // reset() drops handed-out values and the routes added in start(), so echo then answers
        // 404, while data() still reads from stubs/backend-data.
        backend.reset();
        assertNull(backend.handedOut("otp"));
        body(open("GET", "echo"), 404);
        assertEquals("from stubs/backend-data", new JSONObject(StubBackend.data("selftest.json")).getString("hello"));
    }

    private HttpURLConnection open(String method, String path) throws IOException {
        // The cast fails unless the URL is https, so every test goes over TLS.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:" + backend.port() + "/api/" + path).openConnection();
        c.setRequestMethod(method);
        return c;
    }

    private static void send(HttpURLConnection c, String type, String body) throws IOException {
        // setDoOutput must be set before getOutputStream; closing the stream at the end of the try
        // finishes the body before the response is read.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject body(HttpURLConnection c, int status) throws Exception {
        assertEquals(status, c.getResponseCode());
        // Every answer, errors included, must carry Connection: close and a JSON content type.
        assertEquals("close", c.getHeaderField("Connection"));
        assertTrue(c.getHeaderField("Content-Type").startsWith("application/json"));
        // For codes of 400 and up, HttpURLConnection throws from getInputStream, so the body is
        // read from the error stream instead.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
