// Part of the stub backend (stubs/backend): the investor's onboarding profile on each exchange
// (NSE IIN, BSE UCC, MFU CAN), kept per signed-in user; the personal-details (step 2) and nominee
// (step 3) saves check what they are sent, store it against the profile and answer its ids and
// the next step. Also the PIN-code and state masters, from stubs/backend-data/onboarding.json.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class OnboardingEndpoints implements StubBackend.Endpoints {

    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    // profiles by "<uid>/<exchange id key>", in the backend's state "onboardingProfiles"
    private Map<String, JSONObject> mProfiles;
    private StubBackend mBackend;
    private int mNextId = 1000;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        mProfiles = new HashMap<>();
        backend.state.put("onboardingProfiles", mProfiles);
        backend.on("GET", "master/pincode", this::pinCode);
        backend.on("GET", "bse/master/state", this::states);
        backend.on("POST", "nse/iin/create", request -> save(request, "iinid"));
        backend.on("POST", "bse/ucc/create", request -> save(request, "uccid"));
        backend.on("POST", "mfu/can/create", request -> save(request, "canid"));
    }

    static JSONObject master() throws Exception {
        return new JSONObject(StubBackend.data("onboarding.json"));
    }

    private StubResponse pinCode(StubRequest request) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        JSONObject row = master().getJSONObject("pincodes").optJSONObject(String.valueOf(request.query("pincode")));
        if (row == null) return StubResponse.refuse("Invalid PIN code");
        return StubResponse.ok("", new JSONArray().put(row));
    }

    /** The BSE states: public, as the broker's form asks them without its session. */
    private StubResponse states(StubRequest request) throws Exception {
        return StubResponse.ok("", master().getJSONArray("states"));
    }

    private synchronized StubResponse save(StubRequest request, String idKey) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        if (session == null || !(session.get("user") instanceof JSONObject)) return StubResponse.unauthorized();
        JSONObject user = (JSONObject) session.get("user");
        JSONObject body = request.json();
        String key = user.optString("uid") + "/" + idKey;
        JSONObject profile = mProfiles.get(key);
        String sentId = body.optString(idKey);
        if (profile != null && !sentId.isEmpty() && !sentId.equals(profile.optString(idKey))) {
            return StubResponse.refuse("Unknown profile " + sentId);
        }
        int step = body.optInt("stepNo");
        if (profile == null && step != 2) return StubResponse.refuse("Please give your personal details first");
        String problem;
        if (step == 2) {
            problem = "canid".equals(idKey) ? holders(body) : address(body, "uccid".equals(idKey));
        } else if (step == 3) {
            problem = nominees(body, idKey, profile);
        } else if (step == 4) {
            problem = OnboardingFinishEndpoints.bank(body, idKey);
        } else {
            problem = "Unknown step " + step;
        }
        if (problem != null) return StubResponse.refuse(problem);
        if (profile == null) {
            profile = new JSONObject().put(idKey, String.valueOf(++mNextId)).put("appid", "APP" + mNextId)
                    .put("investorName", user.optString("name"));
            mProfiles.put(key, profile);
        }
        if (step == 2 || step == 4) {
            for (Iterator<String> it = body.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("stepNo") && !k.equals(idKey)) profile.put(k, body.get(k));
            }
        }
        profile.put("stepNo", Math.max(profile.optInt("stepNo"), step));
        return StubResponse.ok("Saved", new JSONObject().put(idKey, profile.getString(idKey))
                .put("appid", profile.getString("appid")).put("stepNo", step + 1));
    }

    /** NSE and BSE: the address; BSE also the occupation. */
    private String address(JSONObject body, boolean bse) throws Exception {
        if (body.optString("address1").trim().isEmpty()) return "Address is required";
        JSONObject pin = master().getJSONObject("pincodes").optJSONObject(body.optString("pincode"));
        if (pin == null) return "Invalid PIN code";
        if (body.optString("city").trim().isEmpty()) return "City is required";
        if (body.optString("state").trim().isEmpty()) return "State is required";
        if (bse && body.optString("occupationCode").isEmpty()) return "Occupation is required";
        return null;
    }

    /** MFU: the mode of holding; joint holdings need the first joint holder. */
    private String holders(JSONObject body) {
        String holding = body.optString("holdingCode");
        if (!holding.matches("SI|JO|AS")) return "Invalid mode of holding";
        if (holding.equals("SI")) return null;
        if (body.optString("JH1Name").trim().isEmpty()) return "Joint holder name is required";
        if (!PAN.matcher(body.optString("JH1PANNo")).matches()) return "Invalid joint holder PAN";
        if (body.optString("JH1Dob").isEmpty()) return "Joint holder date of birth is required";
        return null;
    }

    /** One to three nominees whose shares add up to 100; a minor needs a guardian. */
    private String nominees(JSONObject body, String idKey, JSONObject profile) throws Exception {
        JSONArray list = body.optJSONArray("nomi_array");
        if (list == null && body.has("nominee1")) list = new JSONArray().put(body.getJSONObject("nominee1"));
        if (list == null || list.length() == 0 || list.length() > 3) return "Give one to three nominees";
        double total = 0;
        JSONArray mfu = new JSONArray();
        JSONObject flat = new JSONObject();
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.getJSONObject(i);
            String name = n.optString("name", n.optString("nomineeName")).trim();
            String relation = n.optString("relation").trim();
            String share = n.optString("percent", n.optString("percentage")).trim();
            if (name.isEmpty()) return "Nominee " + (i + 1) + ": name is required";
            if (relation.isEmpty() && !idKey.equals("canid")) return "Nominee " + (i + 1) + ": relation is required";
            double value;
            try {
                value = Double.parseDouble(share);
            } catch (NumberFormatException e) {
                return "Nominee " + (i + 1) + ": invalid share";
            }
            if (value <= 0) return "Nominee " + (i + 1) + ": invalid share";
            total += value;
            boolean minor = "Y".equals(n.optString("minorFlag"));
            if (minor && n.optString("guardian").trim().isEmpty()) return "Nominee " + (i + 1) + ": guardian is required";
            String p = "nominee" + (i + 1);
            flat.put(p + "Name", name).put(p + "Relation", relation).put(p + "Percent", share)
                    .put(p + "Dob", n.optString("dob")).put(p + "Guardian", n.optString("guardian"))
                    .put(p + "MinorFlag", minor ? "Y" : "N");
            mfu.put(new JSONObject().put("nomineeName", name).put("percentage", share));
        }
        if (Math.abs(total - 100) > 0.001) return "Total Nominee Sharing percentage should be equal to 100";
        for (int i = 1; i <= 3; i++) {
            for (String f : new String[] {"Name", "Relation", "Percent", "Dob", "Guardian", "MinorFlag"}) profile.remove("nominee" + i + f);
        }
        if (idKey.equals("canid")) {
            profile.put("nominees", mfu);
        } else {
            for (Iterator<String> it = flat.keys(); it.hasNext(); ) {
                String k = it.next();
                profile.put(k, flat.get(k));
            }
        }
        return null;
    }
}
