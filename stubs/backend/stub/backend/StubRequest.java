// A request to the stub backend (see StubBackend): what a handler reads.
package stub.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StubRequest {

    /** "GET", "POST", ... */
    public final String method;
    /**
     * The path after the hosting path, without the query: "user/login" for /api/user/login?x=1;
     * a path outside the hosting path whole ("/v1/x" for /v1/x).
     */
    public final String path;
    /** The request target as sent: "/api/user/login?x=1". */
    public final String target;
    /** Query parameters, decoded. */
    public final Map<String, String> query;
    /** Headers; names are case-insensitive. */
    public final Map<String, String> headers;
    /** Cookies from the Cookie header. */
    public final Map<String, String> cookies;
    /** The body as text (UTF-8). */
    public final String body;
    private final byte[] mBodyBytes;

    StubRequest(String method, String path, String target, Map<String, String> query,
            Map<String, String> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.target = target;
        this.query = Collections.unmodifiableMap(query);
        TreeMap<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        h.putAll(headers);
        this.headers = Collections.unmodifiableMap(h);
        this.cookies = Collections.unmodifiableMap(parseCookies(h.get("cookie")));
        this.mBodyBytes = body;
        this.body = new String(body, StandardCharsets.UTF_8);
    }

    /** The body as sent (a multipart upload's bytes). */
    public byte[] bodyBytes() {
        return mBodyBytes.clone();
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return headers.get(name);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /** The body as a JSON object, or null when it is not one. */
    public JSONObject json() {
        String type = headers.getOrDefault("content-type", "");
        if (!type.contains("json") && !body.trim().startsWith("{")) return null;
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The body's parameters when it is application/x-www-form-urlencoded, else an empty map. */
    public Map<String, String> form() {
        String type = headers.getOrDefault("content-type", "");
        if (!type.startsWith("application/x-www-form-urlencoded")) return Collections.emptyMap();
        return parseParams(new String(mBodyBytes, StandardCharsets.ISO_8859_1));
    }

    @Override
    public String toString() {
        return method + " " + target;
    }

    static Map<String, String> parseCookies(String header) {
        Map<String, String> cookies = new LinkedHashMap<>();
        if (header == null) return cookies;
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return cookies;
    }

    /** "a=1&b=x%20y" into a map; a name without '=' gets "". */
    static Map<String, String> parseParams(String s) {
        Map<String, String> params = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return params;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    /**
     * URL-decoding that tolerates raw characters: %XX becomes its byte and '+' a space; anything
     * else, such as the quotes and braces of raw JSON or a stray '%', is kept as it is. The string
     * holds the bytes as read (one char per byte, ISO-8859-1), so raw and %-encoded UTF-8 both
     * come out right.
     */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                out.write(c & 0xff);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
