// Part of the stub backend (stubs/backend): a broker's BSE (UCC) onboarding of investors. The
// broker's profiles (searched, sorted by name, paged), one profile's data, the saves of steps 1 to
// 4 (each checked, the profile kept in memory; step 4 gives the BSE id), the holders of a profile
// and their FATCA saves (the last one completes the profile), the video-KYC link (the investor's
// KYC page of OnboardingFinishEndpoints), and the documents after it: the profile's banks and the
// submit of a cheque and the signature (uploaded to InsuranceEndpoints' upload/file). The state and
// country masters are OnboardingEndpoints' and OnboardingFinishEndpoints'. A profile's "stepNo" is
// the step the app's onboarding screen opens it at, as it reads it: the index of the step (0 to 3),
// or 5 for FATCA (it lowers 4 and more by one). Data:
// stubs/backend-data/bse-onboarding.json. All need a broker's session; a broker sees only the
// profiles of his own investors.
package stub.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BseOnboardingEndpoints implements StubBackend.Endpoints {

    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    private static final Pattern IFSC = Pattern.compile("[A-Z]{4}0[A-Z0-9]{6}");
    private static final String[][] HOLDERS = {{"investor", "investorName", "firstHolderPAN"},
            {"JH1", "JH1Name", "JH1PANNo"}, {"JH2", "JH2Name", "JH2PANNo"}};

    private StubBackend mBackend;
    private JSONObject mData;
    private final List<JSONObject> mProfiles = new ArrayList<>();
    private int mNextId = 7100;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        try {
            mData = new JSONObject(StubBackend.data("bse-onboarding.json"));
            JSONArray profiles = mData.getJSONArray("profiles");
            for (int i = 0; i < profiles.length(); i++) mProfiles.add(profiles.getJSONObject(i));
            backend.state.put("bseProfiles", mProfiles);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        backend.on("GET", "bse/broker/profiles", this::profiles);
        backend.on("GET", "bse/ucc/data", r -> withProfile(r, "uccid", r.query("uccid"), p -> StubResponse.ok("", p)));
        backend.on("POST", "bse/broker/ucc", this::saveStep);
        backend.on("GET", "bse/ucc/holders", r -> withProfile(r, "bseid", r.query("bseid"), this::holders));
        backend.on("POST", "bse/ucc/fatca", this::fatca);
        // one video-KYC call for the investor's own profile (OnboardingFinishEndpoints) and a broker's
        StubBackend.Handler investor = backend.handler("POST", "bse/videokyc");
        backend.on("POST", "bse/videokyc", r -> broker(r) != null ? videoKyc(r) : investor.handle(r));
        // the documents of a broker's profile; an investor's own (or a broker's client's) go on to DocumentEndpoints
        StubBackend.Handler banks = backend.handler("GET", "bse/ucc/banks");
        backend.on("GET", "bse/ucc/banks", r -> {
            JSONObject profile = own(r, r.query("bseid"));
            return profile != null ? banks(profile) : banks.handle(r);
        });
        StubBackend.Handler submit = backend.handler("POST", "bse/documents/submit");
        backend.on("POST", "bse/documents/submit", r -> r.json() != null && own(r, r.json().optString("bseid")) != null ? submitDocuments(r) : submit.handle(r));
    }

    /** The signed-in broker, or null. */
    private JSONObject broker(StubRequest request) {
        Map<String, Object> session = mBackend.session(request);
        JSONObject user = session == null ? null : (JSONObject) session.get("user");
        return user != null && "broker".equals(user.optString("userType")) ? user : null;
    }

    private interface ProfileAnswer {
        StubResponse answer(JSONObject profile) throws Exception;
    }

    private synchronized StubResponse withProfile(StubRequest request, String key, String id, ProfileAnswer answer) throws Exception {
        JSONObject broker = broker(request);
        if (broker == null) return StubResponse.unauthorized();
        JSONObject profile = find(broker, key, id);
        return profile == null ? StubResponse.refuse("No such profile") : answer.answer(profile);
    }

    /** The signed-in broker's profile of this BSE id, or null. */
    private synchronized JSONObject own(StubRequest request, String bseid) {
        JSONObject broker = broker(request);
        return broker == null ? null : find(broker, "bseid", bseid);
    }

    private JSONObject find(JSONObject broker, String key, String id) {
        for (JSONObject p : mProfiles) {
            if (p.optString(key).equals(id) && p.optString("brokerUid").equals(broker.optString("uid"))) return p;
        }
        return null;
    }

    private synchronized StubResponse profiles(StubRequest request) throws Exception {
        JSONObject broker = broker(request);
        if (broker == null) return StubResponse.unauthorized();
        JSONArray filters = new JSONArray(request.query.getOrDefault("filters", "[]"));
        String search = filters.length() > 0 ? filters.getJSONObject(0).optString("searchFor").toLowerCase(Locale.ROOT) : "";
        String status = request.query.getOrDefault("status", "pending");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : mProfiles) {
            String text = (p.optString("investorName") + " " + p.optString("firstHolderPAN") + " " + p.optString("uccid")).toLowerCase(Locale.ROOT);
            if (p.optString("brokerUid").equals(broker.optString("uid")) && p.optString("status").equals(status)
                    && text.contains(search)) rows.add(p);
        }
        rows.sort((a, b) -> a.optString("investorName").compareToIgnoreCase(b.optString("investorName")));
        if ("true".equals(request.query("orderByDesc"))) Collections.reverse(rows);
        int size = Integer.parseInt(request.query.getOrDefault("pageSize", "20"));
        int page = Integer.parseInt(request.query.getOrDefault("currentPage", "1"));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(rows.size(), page * size); i++) data.put(rows.get(i));
        return StubResponse.ok("", new JSONObject().put("totalNoRows", rows.size()).put("data", data));
    }

    private synchronized StubResponse saveStep(StubRequest request) throws Exception {
        JSONObject broker = broker(request);
        if (broker == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        int step = body.optInt("stepNo");
        JSONObject profile = find(broker, "uccid", body.optString("uccid"));
        if (profile == null && step != 1) return StubResponse.refuse("No such profile");
        String refusal = step == 1 ? checkStepOne(body) : step == 2 ? checkStepTwo(body)
                : step == 3 ? checkNominees(body) : step == 4 ? checkBank(body) : "Unknown step";
        if (refusal != null) return DocumentEndpoints.refuse(refusal);
        if (profile == null) {
            int id = mNextId++;
            profile = new JSONObject().put("uccid", String.valueOf(id)).put("appid", "BAPP" + id)
                    .put("brokerUid", broker.optString("uid")).put("status", "pending").put("stepNo", 0);
            mProfiles.add(profile);
        }
        for (String key : keys(body)) {
            if (!key.equals("stepNo") && !key.equals("componentForLoader") && !key.equals("selectedUser")) profile.put(key, body.get(key));
        }
        if (step == 1) profile.put("mobileNo", body.optString("mobile"));
        if (step == 4 && !profile.has("bseid")) profile.put("bseid", "B" + profile.optString("uccid"));
        profile.put("stepNo", Math.max(profile.optInt("stepNo"), step < 4 ? step : step + 1));
        JSONObject result = new JSONObject().put("uccid", profile.optString("uccid"))
                .put("appid", profile.optString("appid")).put("stepNo", step + 1);
        if (step == 4) result.put("bseid", profile.optString("bseid")).put("isLead", 0);
        return StubResponse.ok("Saved", result);
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        return keys;
    }

    private String checkStepOne(JSONObject b) {
        if (!PAN.matcher(b.optString("firstHolderPAN")).matches()) return "Invalid PAN";
        if (b.optString("investorName").trim().isEmpty()) return "Please enter the investor's name";
        if (!b.optString("email").contains("@")) return "Invalid email";
        if (!b.optString("mobile").matches("[6-9][0-9]{9}")) return "Invalid mobile number";
        return null;
    }

    private String checkStepTwo(JSONObject b) {
        if (b.optString("address1").trim().isEmpty()) return "Please enter the address";
        if (!b.optString("pincode").matches("[1-9][0-9]{5}")) return "Invalid pincode";
        if (b.optString("city").trim().isEmpty() || b.optString("stateCode").isEmpty()) return "Please enter the city and state";
        if (!"SI".equals(b.optString("holdingCode")) && !PAN.matcher(b.optString("JH1PANNo")).matches()) return "Invalid PAN of the first joint holder";
        return null;
    }

    private String checkNominees(JSONObject b) {
        JSONObject nominees = b.optJSONObject("nominees");
        int total = 0;
        if (nominees != null) for (String key : keys(nominees)) total += nominees.optJSONObject(key).optInt("nomineePercentage");
        if ("Y".equals(b.optString("nomineeOpted")) && total != 100) return "Nominee shares must add up to 100%";
        return null;
    }

    private String checkBank(JSONObject b) {
        JSONObject bank = b.optJSONObject("banks") == null ? null : b.optJSONObject("banks").optJSONObject("bank1");
        if (bank == null || !IFSC.matcher(bank.optString("ifscCode")).matches()) return "Invalid IFSC";
        if (!bank.optString("accountNo").matches("[0-9]{6,18}")) return "Invalid account number";
        return null;
    }

    /** The holders of a profile by its BSE id; "clientcode" is set once every holder's FATCA is in. */
    private StubResponse holders(JSONObject profile) throws Exception {
        JSONObject holders = new JSONObject();
        for (String[] h : HOLDERS) {
            if (!profile.optString(h[2]).isEmpty()) {
                holders.put(h[0], new JSONObject().put("name", profile.optString(h[1])).put("pan", profile.optString(h[2])));
            }
        }
        String clientCode = "complete".equals(profile.optString("status")) ? profile.optString("uccid") : "";
        return StubResponse.json(200, new JSONObject().put("status", new JSONObject().put("statusCode", "200"))
                .put("result", new JSONObject().put("clientcode", clientCode).put("holders", holders)));
    }

    private synchronized StubResponse fatca(StubRequest request) throws Exception {
        JSONObject broker = broker(request);
        if (broker == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        JSONObject profile = find(broker, "bseid", body.optString("bseid"));
        if (profile == null) return StubResponse.refuse("No such profile");
        String holder = null;
        for (String[] h : HOLDERS) if (!body.optString("pan").isEmpty() && body.optString("pan").equals(profile.optString(h[2]))) holder = h[0];
        if (holder == null) return StubResponse.refuse("The PAN is not a holder of this profile");
        if (body.optString("placeOfBirth").trim().isEmpty()) return StubResponse.refuse("Please enter the place of birth");
        JSONObject others = body.optJSONObject("otherCountryReferences");
        if (others != null) {
            for (String key : keys(others)) {
                JSONObject c = others.getJSONObject(key);
                if (c.optString("countryCode").isEmpty() || c.optString("taxPayerIdNo").isEmpty() || c.optString("idDocType").isEmpty()) {
                    return StubResponse.refuse("Incomplete tax residence " + key);
                }
            }
        }
        JSONObject fatca = profile.optJSONObject("fatca") == null ? new JSONObject() : profile.getJSONObject("fatca");
        fatca.put(holder, body);
        profile.put("fatca", fatca);
        boolean all = true;
        for (String[] h : HOLDERS) if (!profile.optString(h[2]).isEmpty() && !fatca.has(h[0])) all = false;
        if (all) profile.put("status", "complete");
        return StubResponse.ok("FATCA saved", new JSONObject().put("bseid", profile.optString("bseid")));
    }

    /** The link of the video-KYC page for an application (the investor's); it goes on to redirectUrl. */
    private synchronized StubResponse videoKyc(StubRequest request) throws Exception {
        JSONObject broker = broker(request);
        if (broker == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        JSONObject profile = find(broker, "appid", body.optString("appid"));
        if (profile == null) return StubResponse.refuse("No such application");
        return StubResponse.ok("", "https://" + request.header("Host") + StubBackend.HOSTING_PATH + "kyc/video/page?appid="
                + profile.optString("appid") + "&redirect=" + URLEncoder.encode(body.optString("redirectUrl"), StandardCharsets.UTF_8));
    }

    /** The banks of step 4, one row each, as the document screen lists them. */
    private StubResponse banks(JSONObject profile) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject banks = profile.optJSONObject("banks");
        if (banks != null) for (String key : keys(banks)) rows.put(banks.getJSONObject(key));
        return StubResponse.ok("", new JSONObject().put("data", rows));
    }

    /** The documents' submit: the signature and the cheque must have been uploaded. */
    private synchronized StubResponse submitDocuments(StubRequest request) throws Exception {
        JSONObject body = request.json();
        JSONObject profile = own(request, body.optString("bseid"));
        if (!InsuranceEndpoints.uploaded(mBackend, body.optString("signature1Name"))) return DocumentEndpoints.refuse("Please add the investor's signature");
        if (!InsuranceEndpoints.uploaded(mBackend, body.optString("chequeName"))) return DocumentEndpoints.refuse("Please upload the cheque");
        profile.put("documentsSubmitted", true);
        return StubResponse.ok("Documents submitted", new JSONObject()
                .put("BSEResponse", "BSE accepted the documents of UCC " + profile.optString("uccid")));
    }
}
