// Part of the stub backend (stubs/backend): the lending partner's platform API that
// app.network.PartnerApi calls, which cannot be had here. Login checks a partner app's key and
// secret (stubs/backend-data/partner-apps.json) and hands out a token; createCreditApplication
// takes it as "Bearer <token>" with the app's platform in X-AppPlatform, stores the customer
// details and answers with the new application's id. Its paths start at the host's root.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PartnerEndpoints implements StubBackend.Endpoints {

    // token -> the partner app it was handed to
    private final Map<String, JSONObject> mTokens = new HashMap<>();
    private StubBackend mBackend;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.on("POST", "/v1/partner/platform/auth/login", this::login);
        backend.on("POST", "/v1/partner/platform/las/createCreditApplication", this::createCreditApplication);
    }

    /** The credit applications created since the start or the last reset, by id. */
    @SuppressWarnings("unchecked")
    public static Map<String, JSONObject> applications(StubBackend backend) {
        return (Map<String, JSONObject>) backend.state.computeIfAbsent("creditApplications", k -> new LinkedHashMap<>());
    }

    private StubResponse login(StubRequest request) throws Exception {
        JSONObject auth = request.json();
        JSONArray apps = new JSONArray(StubBackend.data("partner-apps.json"));
        for (int i = 0; auth != null && i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("app_key").equals(auth.optString("app_key"))
                    && app.getString("app_secret").equals(auth.optString("app_secret"))) {
                String token = UUID.randomUUID().toString();
                mTokens.put(token, app);
                return StubResponse.json(200, new JSONObject().put("token", token));
            }
        }
        return StubResponse.error(401, "invalid app key or secret");
    }

    private StubResponse createCreditApplication(StubRequest request) throws Exception {
        String bearer = request.header("Authorization");
        JSONObject app = bearer != null && bearer.startsWith("Bearer ") ? mTokens.get(bearer.substring(7)) : null;
        if (app == null) return StubResponse.unauthorized();
        if (!app.getString("platform").equals(request.header("X-AppPlatform"))) {
            return StubResponse.error(403, "platform not registered for this app");
        }
        JSONObject body = request.json();
        JSONObject customer = body == null ? null : body.optJSONObject("customerDetails");
        if (customer == null) return StubResponse.error(400, "customerDetails missing");
        Map<String, JSONObject> applications = applications(mBackend);
        String id = "CA" + (applications.size() + 1);
        applications.put(id, new JSONObject().put("applicationId", id)
                .put("app_key", app.getString("app_key")).put("customerDetails", customer));
        return StubResponse.json(200, new JSONObject().put("applicationId", id));
    }
}
