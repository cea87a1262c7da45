package lorvabex.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

import lorvabex.activity.AppApplication;

/** Helpers shared by the screens and their requests. */
public class Utils {

    // At least 8 characters with a letter, a digit and a special character. Which special
    // characters are allowed is the server's rule: it answers "Invalid password" for others.
    private static final Pattern PASSWORD =
            Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[^A-Za-z\\d]).{8,}$");

    /** The isCustomApp header: "1", this build being a broker's own app. */
    public static String getAppType() {
        return "1";
    }

    /** The headers the broker API expects from the app; the session cookies when signed in. */
    public static HashMap<String, String> getHeaders(AppSession session, boolean withCookie) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "MintApp");
        headers.put("mintAndroidRelease", Config.mintInternalVersion);
        headers.put("appAndroidVersion", "1.6.7");
        headers.put("isCustomApp", getAppType());
        headers.put("Referer", ("https://" + session.getUserBrokerDomain() + session.getHostingPath()).replace("api/", ""));
        if (withCookie) {
            headers.put("cookie", session.getCookie());
        }
        return headers;
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static String[] convert(Set<String> set) {
        return set.toArray(new String[0]);
    }

    /** A broker acts for the client picked in the app; anyone else for themselves. */
    private static boolean actsForClient(AppSession session) {
        return session != null && session.getHasLoging() && "broker".equals(session.getLoginType());
    }

    /** The uid of the investor the user acts for. */
    public static String getSelectedUid(AppSession session) {
        if (actsForClient(session)) {
            return AppApplication.Companion.getMJsonObjectClient().optString("uid");
        }
        return session == null ? "" : session.getUid();
    }

    /** The level of the investor the user acts for. */
    public static String getSelectedLevelNo(AppSession session) {
        if (actsForClient(session)) {
            return AppApplication.Companion.getMJsonObjectClient().optString("levelNo");
        }
        return session == null ? "" : session.getLevelNo();
    }

    /** The selectedUser parameter of the API: {uid, levelNo} of the investor acted for. */
    public static JSONObject getSelectedUserObject(AppSession session) {
        JSONObject user = new JSONObject();
        try {
            user.put("uid", getSelectedUid(session));
            user.put("levelNo", getSelectedLevelNo(session));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /** The exchange the investor onboards on: "1" NSE, "2" BSE, "3" MFU. */
    public static String getSelectedExchange(AppSession session) {
        return session == null ? null : session.getExchangeNseBseMfu();
    }

    /** Each word with its first letter in capitals and the rest in small letters. */
    public static String setFirstLetterCapital(String text) {
        StringBuilder out = new StringBuilder();
        for (String word : text.split(" ")) {
            if (out.length() > 0) out.append(' ');
            if (!word.isEmpty()) out.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return out.toString();
    }
}
