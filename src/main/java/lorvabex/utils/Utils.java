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

    // Spinner labels of the onboarding forms, each with its parallel array of API codes.
    public static String[] email_mobile_relation = {"Self", "Spouse", "Dependent Children", "Dependent Siblings",
            "Dependent Parents", "Guardian"};
    public static String[] email_mobile_relation_code = {"SE", "SP", "DC", "DS", "DP", "GD"};
    public static String[] guardian_relation = {"Father", "Mother", "Court Appointed Legal Guardian"};
    public static String[] guardian_relation_code = {"F", "M", "C"};
    public static String[] process_mode = {"Digital", "Physical"};
    public static String[] process_mode_code = {"D", "P"};
    public static String[] holding_name_broker = {"Single", "Joint", "Anyone or Survivor"};
    public static String[] holding_code_broker = {"SI", "JO", "AS"};
    public static String[] place_of_birth = {"India", "Other"};
    public static String[] place_of_birth_code = {"IN", "OT"};
    public static String[] occupation_name_list = {"Business", "Service", "Professional", "Agriculturist",
            "Retired", "Housewife", "Student", "Others"};
    public static String[] occupation_code_list = {"01", "02", "03", "04", "05", "06", "07", "08"};

    /** The text with its first letter in capitals: "failed" gives "Failed". */
    public static String setFirstLetterCapital(String text) {
        if (text == null || text.isEmpty()) return "";
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    // broker BSE onboarding (issue 14)
    /** Occupation codes of the onboarding form, in the order Business, Services, Professional,
     *  Agriculture, Retired, Housewife, Student, Others. */
    public static final String[] occupation_code = {"01", "02", "03", "04", "05", "06", "07", "08"};

    /** An analytics event; the tag manager is not part of this build, so it is only logged. */
    public static void logAnalyticsEvent(String category, String action, String label, String value,
                                         android.content.Context context) {
        android.util.Log.i("Analytics", category + " / " + action + " / " + label + " / " + value);
    }
}
