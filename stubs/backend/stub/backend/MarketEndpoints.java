// Part of the stub backend (stubs/backend): the market data service that the market update screen
// calls at its own address (settings.xml's market_update_url points it here). It answers
// {"Status": "True", "IndexData": [...]} for a broker id, with each index's change from its last
// close, from stubs/backend-data/market-indices.json; "False" without a broker id.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketEndpoints implements StubBackend.Endpoints {

    @Override
    public void register(StubBackend backend) {
        backend.on("POST", "market/indices", this::indices);
    }

    private StubResponse indices(StubRequest request) throws Exception {
        JSONObject body = request.json();
        if (body == null || body.optString("Bid").isEmpty()) {
            return StubResponse.json(200, new JSONObject().put("Status", "False").put("Message", "Bid is required"));
        }
        JSONArray indices = new JSONArray(StubBackend.data("market-indices.json"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < indices.length(); i++) {
            JSONObject index = indices.getJSONObject(i);
            double value = index.getDouble("value");
            double close = index.getDouble("previousClose");
            rows.put(new JSONObject().put("IndexName", index.getString("name")).put("IndexValue", value)
                    .put("Change", Math.round((value - close) * 100) / 100.0)
                    .put("ChangePercent", Math.round((value - close) * 10000 / close) / 100.0));
        }
        return StubResponse.json(200, new JSONObject().put("Status", "True").put("IndexData", rows));
    }
}
