// Part of the stub backend (stubs/backend): login (user id and password, with a second step by
// SMS OTP for accounts that have it), the session it opens (cookies connect.sid and c_ux), the
// features the broker allows and the investor's client info.
package stub.backend;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountEndpoints implements StubBackend.Endpoints {

    private static final String[] LOGIN_FIELDS = {"username", "name", "uid", "userType", "levelid", "bid",
            "brokerUid", "lowerReportingLevels", "levelNo", "reportingLevelName", "email", "allowSOADownload",
            "txnEnable", "useEdge360", "hideMetrics", "bseOpted", "nseOpted", "mfuOpted", "isLead"};

    private final SecureRandom mRandom = new SecureRandom();
    // second login steps in progress: token -> {user, otp}
    private final Map<String, Object[]> mSecondSteps = new HashMap<>();
    private StubBackend mBackend;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.on("POST", "auth/login", this::login);
        backend.on("POST", "auth/otp", this::loginOtp);
        backend.on("GET", "features/broker", request -> features(request, "broker"));
        backend.on("GET", "features/client", request -> features(request, "client"));
        backend.on("GET", "client/info", this::clientInfo);
    }

    private synchronized StubResponse login(StubRequest request) throws Exception {
        Map<String, String> form = request.form();
        JSONObject user = Accounts.of(mBackend).find(form.getOrDefault("email", ""));
        if (user == null || !user.optString("password").equals(form.get("password"))) {
            return StubResponse.refuse("Invalid user id or password");
        }
        if (user.optBoolean("twoFactor")) {
            String token = UUID.randomUUID().toString();
            String otp = String.format("%06d", mRandom.nextInt(1_000_000));
            mSecondSteps.put(token, new Object[] {user, otp});
            mBackend.handOut("otp", otp);
            String mobile = user.optString("mobile");
            StubResponse response = StubResponse.ok("OTP sent", new JSONObject().put("token", token)
                    .put("mobile", "******" + mobile.substring(Math.max(0, mobile.length() - 4))));
            // the session knows the user from the first step on; the second opens a new one
            mBackend.startSession(response).put("user", user);
            return response;
        }
        return signedIn(request, user);
    }

    private synchronized StubResponse loginOtp(StubRequest request) throws Exception {
        Map<String, String> form = request.form();
        Object[] step = mSecondSteps.get(form.getOrDefault("token", ""));
        if (step == null) return StubResponse.refuse("Your login has expired. Please login again.");
        if (!step[1].equals(form.get("otp"))) return StubResponse.refuse("Invalid OTP");
        mSecondSteps.remove(form.get("token"));
        return signedIn(request, (JSONObject) step[0]);
    }

    /** Opens a session for the user and answers with the user's details. */
    private StubResponse signedIn(StubRequest request, JSONObject user) throws Exception {
        JSONObject result = new JSONObject();
        for (String field : LOGIN_FIELDS) result.put(field, user.optString(field));
        // the domain the app reached this backend at
        result.put("brokerDomain", request.header("Host"));
        StubResponse response = StubResponse.ok("Login successful", result);
        mBackend.startSession(response).put("user", user);
        return response;
    }

    private StubResponse features(StubRequest request, String userType) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        return StubResponse.ok("", new JSONObject(StubBackend.data("features.json")).getJSONObject(userType));
    }

    private StubResponse clientInfo(StubRequest request) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        if (session == null) return StubResponse.unauthorized();
        JSONObject user = (JSONObject) session.get("user");
        JSONObject investor = Accounts.of(mBackend).findByUid(request.query("investorUid"));
        // an investor sees only their own record; a broker any investor's
        if (investor == null || ("client".equals(user.optString("userType")) && investor != user)) {
            return StubResponse.refuse("No such investor");
        }
        return StubResponse.ok("", new JSONObject()
                .put("appid", "APP" + investor.optString("uid"))
                .put("uid", investor.optString("uid"))
                .put("investorName", investor.optString("name"))
                .put("firstHolderPAN", investor.optString("pan"))
                .put("email", investor.optString("email"))
                .put("mobile", investor.optString("mobile")));
    }
}
