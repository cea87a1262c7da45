// Part of the stub backend (stubs/backend): the end of the investor's onboarding. The bank
// masters and the IFSC look-up, the bank step's check (OnboardingEndpoints stores it), the country
// masters, the MFU joint holders, the FATCA submit per exchange (NSE, BSE, MFU: checked and stored
// on the profile that OnboardingEndpoints keeps) and the start of video KYC: a page on this backend
// that redirects to the app's redirect URL, as the KYC provider would once the video call is done.
// Data: stubs/backend-data/onboarding-finish.json.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OnboardingFinishEndpoints implements StubBackend.Endpoints {

    private StubBackend mBackend;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.on("GET", "master/ifsc", this::ifsc);
        backend.on("GET", "master/banks", this::banks);
        backend.on("GET", "master/countries", request -> countries(request, false));
        backend.on("GET", "mfu/master/bank", this::banks);
        backend.on("GET", "bse/master/country", request -> countries(request, true));
        backend.on("GET", "mfu/master/country", request -> countries(request, false));
        backend.on("GET", "mfu/can/tempdata", this::mfuHolders);
        backend.on("POST", "nse/iin/submit", request -> submit(request, "iinid"));
        backend.on("POST", "bse/ucc/submit", request -> submit(request, "uccid"));
        backend.on("POST", "mfu/can/submit", request -> submit(request, "canid"));
        backend.on("POST", "nse/videokyc", request -> videoKyc(request, "iinid"));
        backend.on("POST", "bse/videokyc", request -> videoKyc(request, "uccid"));
        backend.on("POST", "mfu/videokyc", request -> videoKyc(request, "canid"));
        backend.on("GET", "kyc/video/page", this::kycPage);
        // A fixed page: visiting it marks nothing on the profile, so the profile's videoKyc stays
        // at "started".
        backend.on("GET", "kyc/video/done", request -> new StubResponse(200, "text/html", "<p>Video KYC done</p>"));
    }

    static JSONObject master() throws Exception {
        return new JSONObject(StubBackend.data("onboarding-finish.json"));
    }

    private JSONObject user(StubRequest request) {
        Map<String, Object> session = mBackend.session(request);
        return session != null && session.get("user") instanceof JSONObject ? (JSONObject) session.get("user") : null;
    }

    @SuppressWarnings("unchecked")
    private JSONObject profile(JSONObject user, String idKey) {
        return ((Map<String, JSONObject>) mBackend.state.get("onboardingProfiles")).get(user.optString("uid") + "/" + idKey);
    }

    private StubResponse ifsc(StubRequest request) throws Exception {
        if (user(request) == null) return StubResponse.unauthorized();
        JSONObject branch = master().getJSONObject("ifsc").optJSONObject(String.valueOf(request.query("ifsc")).toUpperCase());
        return branch == null ? StubResponse.refuse("Invalid IFSC code") : StubResponse.ok("", branch);
    }

    private StubResponse banks(StubRequest request) throws Exception {
        if (user(request) == null) return StubResponse.unauthorized();
        return StubResponse.ok("", master().getJSONArray("banks"));
    }

    private StubResponse countries(StubRequest request, boolean bse) throws Exception {
        if (user(request) == null) return StubResponse.unauthorized();
        JSONArray list = master().getJSONArray("countries");
        return StubResponse.ok("", bse ? new JSONObject().put("data", list) : list);
    }

    /** The MFU profile's holders: the investor and the joint holders of step 2. */
    private StubResponse mfuHolders(StubRequest request) throws Exception {
        JSONObject user = user(request);
        if (user == null) return StubResponse.unauthorized();
        JSONObject profile = profile(user, "canid");
        if (profile == null || !profile.optString("canid").equals(request.query("canid"))) return StubResponse.refuse("Unknown CAN");
        JSONObject result = new JSONObject().put("firstHolderPAN", user.optString("pan")).put("investorName", user.optString("name"));
        for (String k : new String[] {"JH1PANNo", "JH1Name", "JH2PANNo", "JH2Name"}) result.put(k, profile.optString(k));
        return StubResponse.ok("", result);
    }

    /** The bank step: an IFSC this backend knows and an account number, per exchange's shape. */
    static String bank(JSONObject body, String idKey) throws Exception {
        JSONObject bank = "canid".equals(idKey) ? body.getJSONArray("banks").optJSONObject(0) : body.optJSONObject("bank1");
        if (bank == null) return "Bank details are required";
        String ifsc = bank.optString("uccid".equals(idKey) ? "neftOrIfscCode" : "ifscCode");
        if (!master().getJSONObject("ifsc").has(ifsc)) return "Invalid IFSC code";
        if (!bank.optString("canid".equals(idKey) ? "accNo" : "accountNo").matches("[0-9]{6,18}")) return "Invalid account number";
        String type = bank.optString("canid".equals(idKey) ? "accType" : "accountType");
        if (!("canid".equals(idKey) ? type.matches("SB|CA") : type.matches("SB|CB"))) return "Invalid account type";
        return null;
    }

    private synchronized StubResponse submit(StubRequest request, String idKey) throws Exception {
        JSONObject user = user(request);
        if (user == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        JSONObject profile = profile(user, idKey);
        if (profile == null || !profile.optString(idKey).equals(body.optString(idKey))) return StubResponse.refuse("Unknown profile");
        if (profile.optInt("stepNo") < 4) return StubResponse.refuse("Please give your bank details first");
        JSONObject m = master();
        String problem = "canid".equals(idKey) ? mfuFatca(body.optJSONArray("fatca"), user, profile, m) : fatca(body, user, "uccid".equals(idKey), m);
        if (problem != null) return StubResponse.refuse(problem);
        profile.put("fatca", body).put("stepNo", 5).put("submitted", true);
        JSONObject kyc = new JSONObject(StubBackend.data("kyc.json")).optJSONObject(user.optString("pan"));
        return StubResponse.ok("Your details are submitted", new JSONObject().put(idKey, profile.getString(idKey))
                .put("appid", profile.getString("appid")).put("kycStatus", kyc == null ? "-1" : kyc.optString("Kyc_Status")));
    }

    private static boolean in(JSONObject m, String list, String code) throws Exception {
        JSONArray a = m.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(code)) return true;
        return false;
    }

    private static boolean country(JSONObject m, String code) throws Exception {
        JSONArray a = m.getJSONArray("countries");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("countryCode").equals(code)) return true;
        return false;
    }

    /** NSE and BSE: the investor's own FATCA, tax residencies under country1..3 in the exchange's keys. */
    private static String fatca(JSONObject b, JSONObject user, boolean bse, JSONObject m) throws Exception {
        if (!b.optString("pan").equals(user.optString("pan"))) return "Invalid PAN";
        if (!b.optString("addressType").matches("[1-5]")) return "Invalid address type";
        if (b.optString("placeOfBirth").trim().isEmpty()) return "Place of birth is required";
        if (!country(m, b.optString("countryOfBirth"))) return "Invalid country of birth";
        if (!in(m, "incomeSlabs", b.optString("incomeSlab"))) return "Invalid income slab";
        if (!b.optString("pep").matches(bse ? "N|Y|R" : "N|Y")) return "Invalid PEP status";
        if (bse && !in(m, "wealthSources", b.optString("wealthSource"))) return "Invalid source of wealth";
        if (bse && !in(m, "occupations", b.optString("occupationCode"))) return "Invalid occupation";
        JSONObject countries = b.optJSONObject("countries");
        int n = countries == null ? 0 : countries.length();
        if (!"Y".equals(b.optString("taxResidency"))) return n == 0 ? null : "Tax residencies given without tax residency";
        if (n < 1 || n > 3) return "Give one to three tax residencies";
        String[] keys = bse ? new String[] {"countryCode", "taxPayerIdNo", "idDocType"} : new String[] {"countryTaxResidency", "taxPayerIdentityno", "idType"};
        for (int i = 1; i <= n; i++) {
            JSONObject c = countries.optJSONObject("country" + i);
            if (c == null) return "Tax residency " + i + " is missing";
            if (!country(m, c.optString(keys[0]))) return "Tax residency " + i + ": invalid country";
            if (c.optString(keys[1]).trim().isEmpty()) return "Tax residency " + i + ": tax id is required";
            if (!in(m, "idTypes", c.optString(keys[2]))) return "Tax residency " + i + ": invalid id type";
        }
        return null;
    }

    /** MFU: one record per holder, each once. */
    private static String mfuFatca(JSONArray records, JSONObject user, JSONObject profile, JSONObject m) throws Exception {
        Set<String> holders = new HashSet<>();
        holders.add(user.optString("pan"));
        for (String k : new String[] {"JH1PANNo", "JH2PANNo"}) if (!profile.optString(k).isEmpty()) holders.add(profile.optString(k));
        if (records == null || records.length() != holders.size()) return "Give the FATCA details of each of the " + holders.size() + " holders once";
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            String pan = r.optString("pan");
            if (!holders.contains(pan) || !seen.add(pan)) return "Unknown or repeated holder " + pan;
            if (r.optString("birthCity").trim().isEmpty()) return pan + ": place of birth is required";
            if (!country(m, r.optString("birthCountry"))) return pan + ": invalid country of birth";
            if (!in(m, "mfuOccupations", r.optString("occupation"))) return pan + ": invalid occupation";
            if (!r.optString("pep").matches("NA|PEP|RPEP")) return pan + ": invalid PEP status";
            if (!in(m, "incomeSlabs", r.optString("grossIncome"))) return pan + ": invalid income";
            JSONArray tax = r.optJSONArray("taxRecords");
            if ("Y".equals(r.optString("taxResidenceFlag"))) {
                if (tax == null || tax.length() < 1 || tax.length() > 3) return pan + ": give one to three tax residencies";
                for (int j = 0; j < tax.length(); j++) {
                    JSONObject t = tax.getJSONObject(j);
                    if (!country(m, t.optString("countryCode")) || t.optString("taxPayerIdNo").trim().isEmpty()
                            || !in(m, "idTypes", t.optString("idDocType"))) return pan + ": invalid tax residency " + (j + 1);
                }
            }
        }
        return null;
    }

    /**
     * The investor's video KYC, after the submit or offered at the personal-details step (before
     * the first save there is no profile and no application id): the KYC page's address, which
     * ends at the redirect URL.
     */
    private StubResponse videoKyc(StubRequest request, String idKey) throws Exception {
        JSONObject user = user(request);
        if (user == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        JSONObject profile = profile(user, idKey);
        if (!body.optString("appid").equals(profile == null ? "" : profile.optString("appid"))) {
            return StubResponse.refuse("Unknown application");
        }
        if (!body.optString("redirectUrl").startsWith("https://")) return StubResponse.refuse("Invalid redirect URL");
        if (profile != null) profile.put("videoKyc", "started");
        return StubResponse.ok("", "https://" + request.header("Host") + StubBackend.HOSTING_PATH + "kyc/video/page?appid="
                + body.optString("appid") + "&redirect=" + URLEncoder.encode(body.optString("redirectUrl"), StandardCharsets.UTF_8));
    }

    private StubResponse kycPage(StubRequest request) {
        String to = URLDecoder.decode(String.valueOf(request.query("redirect")), StandardCharsets.UTF_8);
        // No video call is held here. The page answers at once with a 302 to the decoded redirect
        // address, whereas the KYC provider redirects only once the call is done. The appid in the
        // query is not looked at.
        return new StubResponse(302, "text/html", "").header("Location", to);
    }
}
