// Part of the stub backend (stubs/backend): sign-up. A new investor gives PAN, name, email,
// mobile and password (step 1), proves the mobile with an SMS OTP (step 2) and the email with a
// mail OTP (step 3); the account is then made. The OTPs are random and handed to the user outside
// the app (handOut "otp"), as an SMS or a mail would. Also the PAN KYC look-up.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class SignUpEndpoints implements StubBackend.Endpoints {

    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    // the special characters the broker allows in a password
    private static final Pattern PASSWORD_CHARS = Pattern.compile("[A-Za-z0-9@#*%_.!]+");

    private final SecureRandom mRandom = new SecureRandom();
    // sign-ups in progress, by their current token
    private final Map<String, JSONObject> mPending = new HashMap<>();
    private StubBackend mBackend;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.on("GET", "signup/availability", this::availability);
        backend.on("POST", "signup", this::signUp);
        backend.on("POST", "signup/otp", this::sendOtp);
        backend.on("POST", "kyc/pan", this::panKyc);
    }

    private StubResponse availability(StubRequest request) throws Exception {
        boolean taken = Accounts.of(mBackend).emailOrMobileTaken(request.query("email"), request.query("phone"));
        return StubResponse.ok("", new JSONObject().put("data", taken ? 0 : 1));
    }

    private synchronized StubResponse signUp(StubRequest request) throws Exception {
        JSONObject body = request.json();
        switch (body.optInt("stepNo")) {
            case 1:
                return start(body);
            case 2:
                return verify(body, "smsOtp");
            case 3:
                return verify(body, "mailOtp");
            default:
                return StubResponse.error(400, "unknown sign-up step");
        }
    }

    private StubResponse start(JSONObject body) throws Exception {
        if (!PAN.matcher(body.optString("pan")).matches()) return StubResponse.refuse("Invalid PAN");
        if (!PASSWORD_CHARS.matcher(body.optString("password")).matches()) return StubResponse.refuse("Invalid password");
        if (Accounts.of(mBackend).emailOrMobileTaken(body.optString("email"), body.optString("phone"))) {
            return StubResponse.error(409, "This email or mobile number is already registered");
        }
        String token = UUID.randomUUID().toString();
        mPending.put(token, new JSONObject(body.toString()).put("step", 1));
        return StubResponse.ok("Sign-up started", new JSONObject().put("token", token));
    }

    private StubResponse verify(JSONObject body, String otpKey) throws Exception {
        JSONObject pending = mPending.get(body.optString("token"));
        int step = "smsOtp".equals(otpKey) ? 2 : 3;
        if (pending == null || pending.optInt("step") != step - 1 || !pending.has(otpKey)) {
            return StubResponse.refuse("Your sign-up has expired. Please sign up again.");
        }
        if (!pending.optString(otpKey).equals(body.optString("otp"))) return StubResponse.error(400, "Invalid OTP");
        mPending.remove(body.optString("token"));
        pending.put("step", step);
        if (step == 2) {
            String token = UUID.randomUUID().toString();
            mPending.put(token, pending);
            return StubResponse.ok("Mobile verified", new JSONObject().put("token", token));
        }
        JSONObject broker = Accounts.of(mBackend).findByUid("1001"); // an investor trades on its broker's exchanges
        JSONObject user = new JSONObject()
                .put("username", pending.optString("email"))
                .put("password", pending.optString("password"))
                .put("name", pending.optString("name"))
                .put("email", pending.optString("email"))
                .put("mobile", pending.optString("phone"))
                .put("pan", pending.optString("pan"))
                .put("userType", "client")
                .put("uid", Accounts.of(mBackend).nextUid())
                .put("levelNo", "3").put("levelid", "13").put("bid", "10003").put("brokerUid", "1001")
                .put("isLead", "1").put("lowerReportingLevels", "").put("reportingLevelName", "Investor")
                .put("nseOpted", broker.optString("nseOpted")).put("bseOpted", broker.optString("bseOpted"))
                .put("mfuOpted", broker.optString("mfuOpted"))
                .put("allowSOADownload", "0").put("txnEnable", "1").put("useEdge360", "0").put("hideMetrics", "0")
                .put("referredByUid", pending.optString("referredByUid"))
                .put("referredByLevelNo", pending.optString("referredByLevelNo"));
        Accounts.of(mBackend).add(user);
        // sign-up gave the PAN, name and contacts: onboarding goes on with step 2 (personal details)
        return StubResponse.ok("Email verified", new JSONObject()
                .put("username", user.getString("username")).put("name", user.getString("name"))
                .put("investorName", user.getString("name")).put("email", user.getString("email"))
                .put("mobileNo", user.getString("mobile")).put("firstHolderPAN", user.getString("pan")).put("stepNo", 1));
    }

    private synchronized StubResponse sendOtp(StubRequest request) throws Exception {
        JSONObject body = request.json();
        JSONObject pending = mPending.get(body.optString("token"));
        int step = body.optInt("stepNo");
        if (pending == null || (step != 2 && step != 3) || pending.optInt("step") != step - 1) {
            return StubResponse.refuse("Your sign-up has expired. Please sign up again.");
        }
        String otp = String.format("%06d", mRandom.nextInt(1_000_000));
        pending.put(step == 2 ? "smsOtp" : "mailOtp", otp);
        mBackend.handOut("otp", otp);
        String to = step == 2 ? pending.optString("phone") : pending.optString("email");
        return StubResponse.ok("OTP sent", new JSONObject().put("sentTo", to));
    }

    private StubResponse panKyc(StubRequest request) throws Exception {
        JSONArray pans = request.json().optJSONArray("panNo");
        String pan = pans == null ? "" : pans.optString(0);
        if (!PAN.matcher(pan).matches()) return StubResponse.refuse("Invalid PAN");
        JSONObject known = new JSONObject(StubBackend.data("kyc.json")).optJSONObject(pan);
        JSONObject row = new JSONObject().put("panNo", pan)
                .put("Kyc_Status", known == null ? "-1" : known.optString("Kyc_Status"))
                .put("AppName", known == null ? "" : known.optString("AppName"));
        return StubResponse.ok("", new JSONObject().put("data", new JSONArray().put(row)));
    }
}
