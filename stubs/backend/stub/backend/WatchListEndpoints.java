// Part of the stub backend (stubs/backend): the investor's watch list, from
// stubs/backend-data/watchlist.json (the schemes with today's and the last NAV, and each investor's
// watched schemes). Each row's change is worked out from the two NAVs.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers GET client/watchlist for a signed-in session. It finds the investor named by the
 * selectedUser query among those of the session's user, then reads watchlist.json afresh on each
 * call and builds one row per scheme code that investor watches. register must run before any
 * request, since the handler reads the backend it stores.
 */
public class WatchListEndpoints implements StubBackend.Endpoints {

    private StubBackend mBackend;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.on("GET", "client/watchlist", this::watchList);
    }

    private StubResponse watchList(StubRequest request) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        if (session == null) return StubResponse.unauthorized();
        // selectedUser carries raw JSON such as {"uid":"1"}; a value that is not a JSON object
        // throws, and dispatch answers 500.
        String uid = new JSONObject(request.query("selectedUser")).optString("uid");
        JSONObject investor = Accounts.of(mBackend).investorFor((JSONObject) session.get("user"), uid);
        if (investor == null) return StubResponse.error(400, "No such investor");

        JSONObject data = new JSONObject(StubBackend.data("watchlist.json"));
        JSONObject schemes = data.getJSONObject("schemes");
        // A uid with no list gives null, which the loop's check turns into an empty result.
        JSONArray watched = data.getJSONObject("watchlists").optJSONArray(uid);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; watched != null && i < watched.length(); i++) {
            String code = watched.getString(i);
            JSONObject scheme = schemes.getJSONObject(code);
            double nav = scheme.getDouble("nav");
            double previous = scheme.getDouble("previousNav");
            // For example, nav 110 and previousNav 100 give (110 - 100) * 100 / 100, sent as the
            // string "10.00".
            rows.add(new JSONObject().put("schemeCode", code).put("name", scheme.getString("name"))
                    .put("nav", nav).put("navDate", scheme.getString("navDate"))
                    .put("changePercent", String.format(Locale.ROOT, "%.2f", (nav - previous) * 100 / previous)));
        }
        // Any other orderBy keeps the file's order.
        if ("name".equals(request.query("orderBy"))) rows.sort(Comparator.comparing(r -> r.optString("name")));
        return StubResponse.ok("", new JSONArray(rows));
    }
}
