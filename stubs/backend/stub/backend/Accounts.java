// Part of the stub backend (stubs/backend): the broker's user accounts, the seeded ones from
// stubs/backend-data/users.json and those that sign up, kept in the backend's state.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Accounts {

    private final List<JSONObject> mUsers = new ArrayList<>();

    /** The accounts of this backend, loaded on first use after a start or reset. */
    public static synchronized Accounts of(StubBackend backend) {
        return (Accounts) backend.state.computeIfAbsent("accounts", k -> new Accounts());
    }

    private Accounts() {
        try {
            JSONArray seeded = new JSONArray(StubBackend.data("users.json"));
            for (int i = 0; i < seeded.length(); i++) mUsers.add(seeded.getJSONObject(i));
        } catch (Exception e) {
            throw new IllegalStateException("users.json: " + e, e);
        }
    }

    /** The account whose user name or email is the given login id, or null. */
    public synchronized JSONObject find(String loginId) {
        for (JSONObject user : mUsers) {
            if (user.optString("username").equalsIgnoreCase(loginId) || user.optString("email").equalsIgnoreCase(loginId)) {
                return user;
            }
        }
        return null;
    }

    /** The account with the given user id, or null. */
    public synchronized JSONObject findByUid(String uid) {
        for (JSONObject user : mUsers) {
            if (user.optString("uid").equals(uid)) return user;
        }
        return null;
    }

    public synchronized boolean emailOrMobileTaken(String email, String mobile) {
        for (JSONObject user : mUsers) {
            if (user.optString("email").equalsIgnoreCase(email) || user.optString("mobile").equals(mobile)) return true;
        }
        return false;
    }

    public synchronized void add(JSONObject user) {
        mUsers.add(user);
    }

    /** A new user id, after the highest one in use. */
    public synchronized String nextUid() {
        int max = 0;
        for (JSONObject user : mUsers) max = Math.max(max, user.optInt("uid"));
        return String.valueOf(max + 1);
    }

    /**
     * The investor that a signed-in user acts for, by uid: an investor only for themselves, a
     * broker or an administrator for any investor; null otherwise.
     */
    public synchronized JSONObject investorFor(JSONObject user, String uid) {
        JSONObject investor = findByUid(uid);
        if (investor == null || !"client".equals(investor.optString("userType"))) return null;
        return "client".equals(user.optString("userType")) && investor != user ? null : investor;
    }
}
