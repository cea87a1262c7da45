/*
 * Each getter reads one key of a single private SharedPreferences file on every call, and each
 * setter writes one key, so a value changes for all callers as soon as any of them sets it.
 * Missing strings read as "" and missing booleans as false. The broker domain, hosting path and
 * exchange instead fall back to string resources, and the language falls back to "en". getInstance
 * hands out one shared object, though the public constructor can make more over the same file.
 */
package lorvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavinex.investpartners.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's session and the app's stored settings, kept in SharedPreferences so that
 * they outlive the process. A Java class, because callers use both the property form
 * ({@code session.email = x}) and the accessor form ({@code session.setEmail(x)}).
 */
public class AppSession {

    private static final String PREFS = "app_session";
    /**
     * Made by the first getInstance call from the context it is given; later calls reuse it and
     * ignore their context.
     */
    private static AppSession sInstance;

    /**
     * Every getter and setter goes through this one preferences object, fixed at construction.
     */
    private final SharedPreferences mPrefs;
    private final Context mContext;

    public AppSession(Context context) {
        // The application context lives as long as the process, so keeping it holds no activity in
        // memory; the given context is kept only when there is no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads making the first call together still get one instance.
     */
    public static synchronized AppSession getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppSession(context);
        }
        return sInstance;
    }

    /**
     * A missing key reads as the empty string rather than null.
     */
    private String str(String key) {
        return mPrefs.getString(key, "");
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after a set already sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }

    private boolean bool(String key) {
        return mPrefs.getBoolean(key, false);
    }

    private void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /** The broker's host (and port); the app's own setting until the user gives another. */
    public String getUserBrokerDomain() {
        // The resource value serves only while the key is absent: once set, even to "", the stored
        // text wins.
        return mPrefs.getString("userBrokerDomain", mContext.getString(R.string.broker_domain));
    }

    public void setUserBrokerDomain(String value) {
        put("userBrokerDomain", value);
    }

    /** The path of the broker's API on its host, with its slashes, e.g. "/api/". */
    public String getHostingPath() {
        // Like the domain, a stored value, even empty, replaces the resource default.
        return mPrefs.getString("hostingPath", mContext.getString(R.string.hosting_path));
    }

    public void setHostingPath(String value) {
        put("hostingPath", value);
    }

    /** The session cookie connect.sid. */
    public String getServerToken() { return str("serverToken"); }
    /**
     * Stored as the bare cookie value; getCookie adds the connect.sid= name.
     */
    public void setServerToken(String value) { put("serverToken", value); }

    /** The session cookie c_ux. */
    public String getServerTokenID() { return str("serverTokenID"); }
    /**
     * Stored bare; getCookie adds the c_ux= name.
     */
    public void setServerTokenID(String value) { put("serverTokenID", value); }

    /** Both session cookies, as a Cookie header. */
    public String getCookie() {
        // Built from both tokens on each call: tokens "a1" and "b2" give "connect.sid=a1;
        // c_ux=b2", and with none stored the header still names both cookies with empty values.
        return "connect.sid=" + getServerToken() + "; c_ux=" + getServerTokenID();
    }

    public String getAppLogo() { return str("appLogo"); }
    /**
     * Also written by storeAppInfo from the logo field.
     */
    public void setAppLogo(String value) { put("appLogo", value); }

    public String getCompanyName() { return str("companyName"); }
    /**
     * Also written by storeAppInfo from compName.
     */
    public void setCompanyName(String value) { put("companyName", value); }

    public String getAppInfo() { return str("appInfo"); }
    /**
     * Holds the whole app info JSON as text; storeAppInfo writes it and getAppInfoJson parses it.
     */
    public void setAppInfo(String value) { put("appInfo", value); }

    /** Keeps the broker's app info, with the company name and logo it gives. */
    public void storeAppInfo(JSONObject info) {
        // Three separate writes; a missing compName or logo is stored as "", replacing any earlier
        // name or logo.
        setAppInfo(info.toString());
        setCompanyName(info.optString("compName"));
        setAppLogo(info.optString("logo"));
    }

    /** The broker's app info as JSON; empty when none is stored. */
    public JSONObject getAppInfoJson() {
        try {
            // Empty or malformed stored text makes the constructor throw JSONException, caught to
            // return a fresh empty object, so callers never get null.
            return new JSONObject(getAppInfo());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getFcmToken() { return str("fcmToken"); }
    public void setFcmToken(String value) { put("fcmToken", value); }

    public String getFcmid() { return str("fcmid"); }
    public void setFcmid(String value) { put("fcmid", value); }

    public String getDeviceUniqueId() { return str("deviceUniqueId"); }
    public void setDeviceUniqueId(String value) { put("deviceUniqueId", value); }

    public String getSystem_language() { return mPrefs.getString("system_language", "en"); }
    public void setSystem_language(String value) { put("system_language", value); }

    public String getUserId() { return str("userId"); }
    public void setUserId(String value) { put("userId", value); }

    public String getUserpw() { return str("userpw"); }
    public void setUserpw(String value) { put("userpw", value); }

    public String getLoginBy() { return str("loginBy"); }
    public void setLoginBy(String value) { put("loginBy", value); }

    public String getUserToken() { return str("userToken"); }
    public void setUserToken(String value) { put("userToken", value); }

    public String getUsername() { return str("username"); }
    public void setUsername(String value) { put("username", value); }

    public String getName() { return str("name"); }
    public void setName(String value) { put("name", value); }

    public String getPersonName() { return str("personName"); }
    public void setPersonName(String value) { put("personName", value); }

    public String getBrokerFullName() { return str("brokerFullName"); }
    public void setBrokerFullName(String value) { put("brokerFullName", value); }

    public String getEmail() { return str("email"); }
    public void setEmail(String value) { put("email", value); }

    /**
     * An alias reading the email key; setEmail is the way to change it.
     */
    public String getUserEmail() { return getEmail(); }

    public String getUserMob() { return str("userMob"); }
    public void setUserMob(String value) { put("userMob", value); }

    /**
     * An alias reading the userMob key, changed through setUserMob.
     */
    public String getTelNumber() { return getUserMob(); }

    public String getPAN() { return str("pan"); }
    public void setPAN(String value) { put("pan", value); }

    public String getUid() { return str("uid"); }
    public void setUid(String value) { put("uid", value); }

    public String getLead() { return str("lead"); }
    public void setLead(String value) { put("lead", value); }

    /** "broker", "admin" or a client's type, as the login answered. */
    public String getLoginType() { return str("loginType"); }
    /**
     * FundPickAdapter compares this with "broker" to decide whether a tap on the pick mark does
     * anything.
     */
    public void setLoginType(String value) { put("loginType", value); }

    public String getLevelId() { return str("levelId"); }
    public void setLevelId(String value) { put("levelId", value); }

    public String getLevelNo() { return str("levelNo"); }
    public void setLevelNo(String value) { put("levelNo", value); }

    public String getBid() { return str("bid"); }
    public void setBid(String value) { put("bid", value); }

    public String getBrokerUID() { return str("brokerUID"); }
    public void setBrokerUID(String value) { put("brokerUID", value); }

    public String getLowerReportingLevels() { return str("lowerReportingLevels"); }
    public void setLowerReportingLevels(String value) { put("lowerReportingLevels", value); }

    public String getReportingLevelName() { return str("reportingLevelName"); }
    public void setReportingLevelName(String value) { put("reportingLevelName", value); }

    /** The features the broker allows this user: the allowed-features answer, as JSON text. */
    public String getAllowedFeatures() { return str("allowedFeatures"); }
    public void setAllowedFeatures(String value) { put("allowedFeatures", value); }

    /** The exchange investors onboard on: "1" NSE, "2" BSE, "3" MFU ("0": none allowed). */
    public String getExchangeNseBseMfu() {
        // Like the broker domain, any stored value, even empty, replaces the resource default.
        return mPrefs.getString("exchangeNseBseMfu", mContext.getString(R.string.exchange_nse_bse_mfu));
    }
    public void setExchangeNseBseMfu(String value) { put("exchangeNseBseMfu", value); }

    public String getAppId() { return str("appId"); }
    public void setAppId(String value) { put("appId", value); }

    public String getIinId() { return str("iinId"); }
    public void setIinId(String value) { put("iinId", value); }

    public String getCsrnNo() { return str("csrnNo"); }
    public void setCsrnNo(String value) { put("csrnNo", value); }

    public String getSignFileName() { return str("signFileName"); }
    public void setSignFileName(String value) { put("signFileName", value); }

    /** An install option stored under its key; "" when none is stored. */
    public String getInstallOptionValue(String key) {
        // The key gets the "installOption_" prefix, so key "abc" reads "installOption_abc".
        return str("installOption_" + key);
    }

    /**
     * Stored as an int under its own key, 0 until set, and written directly rather than through
     * the string or boolean put.
     */
    public int getStepNo() { return mPrefs.getInt("stepNo", 0); }
    public void setStepNo(int value) { mPrefs.edit().putInt("stepNo", value).apply(); }

    /**
     * Every boolean flag from here down reads false until set, so a fresh install has them all
     * off.
     */
    public boolean getHasLoging() { return bool("hasLoging"); }
    public void setHasLoging(boolean value) { put("hasLoging", value); }

    public boolean getHasFirstTimeAppIntroLaunched() { return bool("hasFirstTimeAppIntroLaunched"); }
    public void setHasFirstTimeAppIntroLaunched(boolean value) { put("hasFirstTimeAppIntroLaunched", value); }

    public boolean getHasSoaDownloadEnable() { return bool("hasSoaDownloadEnable"); }
    public void setHasSoaDownloadEnable(boolean value) { put("hasSoaDownloadEnable", value); }

    public boolean getHasTransectionEnable() { return bool("hasTransectionEnable"); }
    public void setHasTransectionEnable(boolean value) { put("hasTransectionEnable", value); }

    public boolean getHasEdge360() { return bool("hasEdge360"); }
    public void setHasEdge360(boolean value) { put("hasEdge360", value); }

    public boolean getHasBDCardWithStar() { return bool("hasBDCardWithStar"); }
    public void setHasBDCardWithStar(boolean value) { put("hasBDCardWithStar", value); }

    public boolean getHasBseOpted() { return bool("hasBseOpted"); }
    public void setHasBseOpted(boolean value) { put("hasBseOpted", value); }

    public boolean getHasNseOpted() { return bool("hasNseOpted"); }
    public void setHasNseOpted(boolean value) { put("hasNseOpted", value); }

    public boolean getHasMfuOpted() { return bool("hasMfuOpted"); }
    public void setHasMfuOpted(boolean value) { put("hasMfuOpted", value); }

    public boolean getHasMultiExchange() { return bool("hasMultiExchange"); }
    public void setHasMultiExchange(boolean value) { put("hasMultiExchange", value); }

    public boolean getHasSignatureScreen() { return bool("hasSignatureScreen"); }
    public void setHasSignatureScreen(boolean value) { put("hasSignatureScreen", value); }

    public boolean getFirstStepCompleted() { return bool("firstStepCompleted"); }
    public void setFirstStepCompleted(boolean value) { put("firstStepCompleted", value); }

    public boolean isInsertOfflineDataDone() { return bool("insertOfflineDataDone"); }
    public void setInsertOfflineDataDone(boolean value) { put("insertOfflineDataDone", value); }

    public boolean isDigiDoc() { return bool("digiDoc"); }
    public void setDigiDoc(boolean value) { put("digiDoc", value); }

    public boolean isEsign() { return bool("esign"); }
    public void setEsign(boolean value) { put("esign", value); }
}
