// Part of the stub backend (stubs/backend): a broker's NSE (IIN) onboarding of investors. The
// broker's pending profiles (searched, sorted by name, paged), one profile's details, the broker's
// ARNs, the saves of steps 1 to 4 (each checked, the profile kept in memory; PIN and IFSC codes
// against the masters the look-ups answer from, onboarding.json and onboarding-finish.json), the
// holders of a profile and their FATCA saves (the last one completes the profile). Data:
// stubs/backend-data/nse-onboarding.json. All need a broker's session; a broker sees only his own
// investors' profiles and his own ARNs.
package stub.backend;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class NseOnboardingEndpoints implements StubBackend.Endpoints {

    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    private static final String[] HOLDERS = {"investor", "JH1", "JH2"};

    private StubBackend mBackend;
    private JSONObject mData;
    private final List<JSONObject> mProfiles = new ArrayList<>();
    private int mNextId = 6000;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        try {
            mData = new JSONObject(StubBackend.data("nse-onboarding.json"));
            JSONArray profiles = mData.getJSONArray("profiles");
            for (int i = 0; i < profiles.length(); i++) mProfiles.add(profiles.getJSONObject(i));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        backend.on("GET", "nse/broker/iin", this::profiles);
        backend.on("GET", "nse/iin/details", r -> withProfile(r, r.query("iinid"), p -> StubResponse.ok("", p)));
        backend.on("GET", "broker/arn", r -> broker(r) == null ? StubResponse.unauthorized()
                : StubResponse.ok("", new JSONObject().put("data", arns(broker(r)))));
        backend.on("POST", "nse/broker/iin/create", this::saveStep);
        backend.on("GET", "nse/iin/holders", r -> withProfile(r, r.query("nseid"),
                p -> StubResponse.ok("", new JSONObject().put("holders", holders(p)))));
        backend.on("POST", "nse/iin/fatca", this::fatca);
        // the pincode master is OnboardingEndpoints' (master/pincode)
        // the bank, IFSC and country masters are OnboardingFinishEndpoints' (master/banks, master/ifsc, master/countries)
    }

    /** The signed-in broker, or null. */
    private JSONObject broker(StubRequest request) {
        Map<String, Object> session = mBackend.session(request);
        JSONObject user = session == null ? null : (JSONObject) session.get("user");
        return user != null && "broker".equals(user.optString("userType")) ? user : null;
    }

    /** The broker's own ARNs. */
    private JSONArray arns(JSONObject broker) throws Exception {
        JSONArray all = mData.getJSONArray("arns"), own = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("brokerUid").equals(broker.optString("uid"))) own.put(all.getJSONObject(i));
        }
        return own;
    }

    private interface ProfileAnswer {
        StubResponse answer(JSONObject profile) throws Exception;
    }

    private synchronized StubResponse withProfile(StubRequest request, String iinid, ProfileAnswer answer) throws Exception {
        JSONObject broker = broker(request);
        if (broker == null) return StubResponse.unauthorized();
        JSONObject profile = find(broker, iinid);
        return profile == null ? StubResponse.refuse("No such profile") : answer.answer(profile);
    }

    private JSONObject find(JSONObject broker, String iinid) {
        for (JSONObject p : mProfiles) {
            if (p.optString("iinid").equals(iinid) && p.optString("brokerUid").equals(broker.optString("uid"))) return p;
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
            String text = (p.optString("investorName") + " " + p.optString("pan") + " " + p.optString("iinid")).toLowerCase(Locale.ROOT);
            if (p.optString("brokerUid").equals(broker.optString("uid")) && p.optString("status").equals(status)
                    && text.contains(search)) rows.add(p);
        }
        rows.sort((a, b) -> a.optString("investorName").compareToIgnoreCase(b.optString("investorName")));
        if ("true".equals(request.query("orderByDesc"))) java.util.Collections.reverse(rows);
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
        JSONObject profile = find(broker, body.optString("iinid"));
        if (profile == null && step != 1) return StubResponse.refuse("No such profile");
        String refusal = step == 1 ? checkStepOne(body, broker) : step == 2 ? checkStepTwo(body)
                : step == 3 ? checkNominees(body) : step == 4 ? checkBanks(body) : "Unknown step";
        if (refusal != null) return StubResponse.refuse(refusal);
        if (profile == null) {
            int id = mNextId++;
            profile = new JSONObject().put("iinid", String.valueOf(id)).put("appid", "NAPP" + id)
                    .put("brokerUid", broker.optString("uid")).put("status", "pending").put("stepNo", 0);
            mProfiles.add(profile);
        }
        for (String key : keys(body)) {
            if (!key.equals("stepNo") && !key.equals("componentForLoader") && !key.equals("selectedUser")) profile.put(key, body.get(key));
        }
        if (step == 1) profile.put("pan", body.has("guardianPAN") ? body.optString("guardianPAN") : body.optString("firstHolderPAN"));
        profile.put("stepNo", Math.max(profile.optInt("stepNo"), step));
        return StubResponse.ok("Saved", new JSONObject().put("iinid", profile.optString("iinid"))
                .put("appid", profile.optString("appid")).put("stepNo", step + 1));
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        return keys;
    }

    private String checkStepOne(JSONObject b, JSONObject broker) throws Exception {
        boolean minor = "02".equals(b.optString("taxStatusCode"));
        String pan = minor ? b.optString("guardianPAN") : b.optString("firstHolderPAN");
        if (!PAN.matcher(pan).matches()) return "Invalid PAN";
        if (b.optString("investorName").trim().isEmpty()) return "The investor's name is missing";
        if (!b.optString("email").contains("@")) return "Invalid email";
        if (!b.optString("mobileNo").matches("[0-9]{10}")) return "Invalid mobile number";
        if (b.has("arnid") && !arns(broker).toString().contains("\"" + b.optString("arnid") + "\"")) return "Unknown ARN";
        int age = age(b.optString("dob"));
        if (minor && (age < 0 || age >= 18 || age(b.optString("guardianDob")) < 18)) return "A minor must be under 18 and the guardian an adult";
        if (!minor && age < 18) return "The investor must be at least 18 years old";
        return null;
    }

    private static int age(String date) {
        try {
            return Period.between(LocalDate.parse(date), LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private String checkStepTwo(JSONObject b) throws Exception {
        if (b.optString("address1").isEmpty() || b.optString("city").isEmpty()) return "The address is incomplete";
        if (!OnboardingEndpoints.master().getJSONObject("pincodes").has(b.optString("pincode"))) return "Unknown pincode";
        if (!b.optString("holdingCode").matches("SI|JO|AS")) return "Unknown holding";
        if (!b.optString("holdingCode").equals("SI") && !PAN.matcher(b.optString("JH1PANNo")).matches()) return "The joint holder's PAN is invalid";
        return null;
    }

    private String checkNominees(JSONObject b) throws Exception {
        if (!"Y".equals(b.optString("nomineeOpted"))) return null;
        JSONObject nominees = b.optJSONObject("nominees");
        int total = 0;
        for (int i = 1; nominees != null && nominees.has("nominee" + i); i++) {
            total += nominees.getJSONObject("nominee" + i).optInt("nomineePercentage");
        }
        return total == 100 ? null : "The nominees' shares must add up to 100%";
    }

    private String checkBanks(JSONObject b) throws Exception {
        JSONObject banks = b.optJSONObject("banks");
        if (banks == null || banks.length() == 0) return "Please add at least one bank";
        int defaults = 0;
        JSONObject ifsc = OnboardingFinishEndpoints.master().getJSONObject("ifsc");
        for (String key : keys(banks)) {
            JSONObject bank = banks.getJSONObject(key);
            if (!ifsc.has(bank.optString("ifscCode")) || bank.optString("accountNo").isEmpty()) {
                return "Invalid bank " + bank.optString("accountNo");
            }
            if ("Y".equals(bank.optString("defaultBankFlag"))) defaults++;
        }
        return defaults == 1 ? null : "Exactly one bank must be the default";
    }

    /** The investor and the joint holders of step 2, each with its name, PAN, email, dob and FATCA state. */
    private static JSONObject holders(JSONObject p) throws Exception {
        JSONObject holders = new JSONObject();
        holders.put("investor", holder(p, "investor", p.optString("investorName"), p.optString("pan"),
                p.optString("email"), p.optString("dob")));
        for (int i = 1; i <= 2; i++) {
            if (p.optString("JH" + i + "PANNo").isEmpty()) continue;
            holders.put("JH" + i, holder(p, "JH" + i, p.optString("JH" + i + "Name"), p.optString("JH" + i + "PANNo"),
                    p.optString("jh" + i + "Email"), p.optString("jh" + i + "Dob")));
        }
        return holders;
    }

    private static JSONObject holder(JSONObject p, String key, String name, String pan, String email, String dob) throws Exception {
        return new JSONObject().put("name", name).put("pan", pan).put("email", email).put("dob", dob)
                .put("fatcaType", "I").put("fatcaReg", p.optJSONObject("fatca") != null && p.getJSONObject("fatca").has(key) ? "Y" : "N");
    }

    private synchronized StubResponse fatca(StubRequest request) throws Exception {
        JSONObject body = request.json();
        return withProfile(request, body.optString("nseid"), p -> {
            JSONObject holders = holders(p);
            String key = null;
            for (String k : HOLDERS) {
                if (holders.has(k) && holders.getJSONObject(k).optString("pan").equals(body.optString("pan"))) key = k;
            }
            if (key == null) return StubResponse.refuse("No such holder");
            if (body.optString("placeBirth").trim().isEmpty()) return StubResponse.refuse("The place of birth is missing");
            if ("Y".equals(body.optString("taxResidency")) && body.optJSONObject("otherCountryReferences") == null) {
                return StubResponse.refuse("The other country of tax residence is missing");
            }
            if (!p.has("fatca")) p.put("fatca", new JSONObject());
            p.getJSONObject("fatca").put(key, body);
            if (p.getJSONObject("fatca").length() == holders.length()) p.put("status", "complete").put("stepNo", 5);
            return StubResponse.ok("FATCA details saved", new JSONObject().put("iinid", p.optString("iinid")));
        });
    }
}
