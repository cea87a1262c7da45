// A response of the stub backend (see StubBackend), and the envelopes the app reads:
// success {"status":0,"message":..,"result":..}, refusal {"status":1,"message":..} and
// error {"error":..} with an HTTP error code.
package stub.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StubResponse {

    public int status;
    /** Name and value pairs, in order; a name may come more than once (Set-Cookie). */
    public final List<String[]> headers = new ArrayList<>();
    public String body;

    public StubResponse(int status, String contentType, String body) {
        this.status = status;
        this.body = body;
        header("Content-Type", contentType);
    }

    /** A JSON response; {@code json} is a JSONObject, a JSONArray or any other JSON value. */
    public static StubResponse json(int status, Object json) {
        return new StubResponse(status, "application/json; charset=utf-8", String.valueOf(json));
    }

    /** 200 with {"status":0,"message":message,"result":result}; a null result is left out. */
    public static StubResponse ok(String message, Object result) {
        try {
            return json(200, envelope(0, message).putOpt("result", result));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The app's refusal: 200 with {"status":1,"message":message}. */
    public static StubResponse refuse(String message) {
        return json(200, envelope(1, message));
    }

    /** An HTTP error with {"error":error}. */
    public static StubResponse error(int httpStatus, Object error) {
        try {
            return json(httpStatus, new JSONObject().put("error", error));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 401, for a request without a session the backend issued. */
    public static StubResponse unauthorized() {
        return error(401, "unauthorized");
    }

    public static StubResponse notFound() {
        return error(404, "not found");
    }

    /** Adds a header; a name may be added more than once. */
    public StubResponse header(String name, String value) {
        headers.add(new String[] {name, value});
        return this;
    }

    /** Adds a Set-Cookie header for the whole site. */
    public StubResponse cookie(String name, String value) {
        return header("Set-Cookie", name + "=" + value + "; Path=/; HttpOnly");
    }

    /** The first value of a header, or null. */
    public String header(String name) {
        for (String[] h : headers) {
            if (h[0].equalsIgnoreCase(name)) return h[1];
        }
        return null;
    }

    private static JSONObject envelope(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
