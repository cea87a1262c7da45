// Part of the stub backend (stubs/backend): an investor's onboarding records on each exchange, from
// stubs/backend-data/investor-records.json: NSE IINs, BSE UCCs and MFU CANs of the investor named
// by selectedUser (an investor may look up only their own, a broker any).
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class InvestorRecordEndpoints implements StubBackend.Endpoints {

    private StubBackend mBackend;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.on("GET", "nse/iin", request -> records(request, "iin"));
        backend.on("GET", "bse/ucc", request -> records(request, "ucc"));
        backend.on("GET", "mfu/can", request -> records(request, "can"));
    }

    private StubResponse records(StubRequest request, String kind) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        if (session == null) return StubResponse.unauthorized();
        JSONObject user = (JSONObject) session.get("user");
        String uid = new JSONObject(request.query.getOrDefault("selectedUser", "{}")).optString("uid");
        if ("client".equals(user.optString("userType")) && !uid.equals(user.optString("uid"))) {
            return StubResponse.refuse("No such investor");
        }
        JSONObject investor = new JSONObject(StubBackend.data("investor-records.json")).optJSONObject(uid);
        JSONArray found = investor == null ? new JSONArray() : investor.optJSONArray(kind);
        return StubResponse.ok("", found == null ? new JSONArray() : found);
    }
}
