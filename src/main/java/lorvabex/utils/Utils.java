package lorvabex.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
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

    /** Occupation codes of the onboarding form, in the order Business, Services, Professional,
     *  Agriculture, Retired, Housewife, Student, Others. */
    public static final String[] occupation_code = {"01", "02", "03", "04", "05", "06", "07", "08"};
    /** Modes of holding of the onboarding form and their codes, position for position. */
    public static final String[] holding_name = {"Single", "Joint", "Survivor"};
    public static final String[] holding_code = {"SI", "JO", "AS"};
    /** MFU occupation codes of the FATCA form, in the order of its MFU list: Private Sector
     *  Service, Public Sector, Business, Professional, Agriculturist, Retired, Housewife, Student,
     *  Forex Dealer, Government Service, Doctor, Service, Others. */
    public static final String[] occupation_code_MFU = {"PS", "PU", "BU", "PR", "AG", "RE", "HW", "ST", "FD", "GS", "DR", "SE", "OT"};
    /** Places of birth the FATCA form knows and their codes, position for position. */
    public static final String[] place_of_birth = {"India", "Others"};
    public static final String[] place_of_birth_code = {"IN", "XX"};

    /** The exchange the investor onboards and trades on: "1" NSE, "2" BSE, "3" MFU. The choice
     *  made in the app wins over the build's. */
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

    /** The scheme id of a scheme object, whichever list it came from (schid, schemeId or schemeid). */
    public static String getSchemeIdFromAll(JSONObject scheme) {
        for (String key : new String[]{"schid", "schemeId", "schemeid"}) {
            String id = scheme.optString(key);
            if (!id.isEmpty() && !"null".equals(id)) {
                return id;
            }
        }
        return "";
    }

    /**
     * The exchange an investment goes through: "1" NSE, "2" BSE, "3" MFU, "0" none allowed. A
     * multi-exchange account uses the one picked in the app, else its default; any other the
     * first it has opted for.
     */
    public static String getSelectedExchange(AppSession session) {
        if (session.getHasMultiExchange()) {
            String picked = AppApplication.Companion.getSExchangeType();
            return picked == null || picked.isEmpty() ? session.getExchangeNseBseMfu() : picked;
        }
        if (session.getHasNseOpted()) return "1";
        if (session.getHasBseOpted()) return "2";
        if (session.getHasMfuOpted()) return "3";
        return session.getExchangeNseBseMfu();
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

    /** An API date (yyyy-MM-dd, optionally with a time) as dd MMM yyyy; "" when there is none. */
    public static String formatedDate3(String date) {
        if (date == null || date.length() < 10) return "";
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.substring(0, 10));
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsed);
        } catch (ParseException e) {
            return "";
        }
    }
    /** An API date ("2026-12-16" or "2026-12-16T10:30:00.000Z") as "16 December 2026"; other text as it is. */
    public static String formatedDateFullMonth(String date) {
        try {
            java.util.Date parsed = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).parse(date);
            return new java.text.SimpleDateFormat("dd MMMM yyyy", java.util.Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /** A name in capitals or lower case, e.g. a transaction type "PURCHASE", as "Purchase". */
    public static String SchemeNameFormat(String name) {
        StringBuilder out = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return out.toString();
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
    public static String[] occupation_name_list = {"Business", "Service", "Professional", "Agriculturist",
            "Retired", "Housewife", "Student", "Others"};
    public static String[] occupation_code_list = {"01", "02", "03", "04", "05", "06", "07", "08"};

    // broker BSE onboarding
    /** An analytics event; the tag manager is not part of this build, so it is only logged. */
    public static void logAnalyticsEvent(String category, String action, String label, String value,
                                         android.content.Context context) {
        android.util.Log.i("Analytics", category + " / " + action + " / " + label + " / " + value);
    }
}
