package lorvabex.utils;

/**
 * The app's settings and the paths of the broker API it calls. A path is appended to
 * "https://" + domain + hosting path; a path that the code follows directly with parameters
 * ends in "?".
 */
public class Config {

    /** Sent with every request as mintAndroidRelease. */
    public static final String mintInternalVersion = "167";

    /** Set when a once-per-login popup has been shown; cleared at each login. */
    public static boolean sOncePopupPerLoginSession = false;

    // sign-up
    public static final String GET_CHECK_MAIL_PHONE_AVAIL_API = "signup/availability";
    public static final String POST_SIGN_UP_API = "signup";
    public static final String POST_SIGN_UP_OTP_API = "signup/otp";
    public static final String POST_CHECK_PAN_KYC_API = "kyc/pan";

    // login and the session
    public static final String AUTHENTICATION = "auth/login";
    public static final String AUTHENTICATION_OTP = "auth/otp";
    public static final String BROKER_ALLOWED_FEATURES = "features/broker";
    public static final String CLIENT_ALLOWED_FEATURES = "features/client?selectedUser=";

    // the broker's details: logo, contacts, links, FAQ
    public static final String GET_APP_INFO = "app/info";

    // the investor's onboarding records
    public static final String GET_CLIENT_INFO_API = "client/info";
    public static final String GET_IIN_BY_APP_ID_API = "nse/iin";
    public static final String BSE_GET_UCC_BY_APP_ID_API = "bse/ucc";

    // the broker's NSE (IIN) onboarding of investors
    public static final String BROKER_IIN_DATA = "nse/broker/iin?";
    public static final String GET_BSE_BROKER_PROFILE_API = "bse/broker/profiles";
    public static final String GET_ONBOARDING_DETIALS = "nse/iin/details?";
    public static final String GET_ARN_LIST_FOR_BROKER_NSE = "broker/arn?";
    public static final String BROKER_CREATE_IIN = "nse/broker/iin/create";
    public static final String GET_PIN_MASTER_API = "master/pincode";
    public static final String GET_BANK_MASTER_API = "master/banks";
    public static final String GET_BANK_DETAIL_API = "master/ifsc";
    public static final String GET_COUNTRY_MASTER_API = "master/countries?mobileApp=true";
    public static final String GET_NSE_IIN_HOLDERS_API = "nse/iin/holders?";
    public static final String BROKER_SUBMIT_FACTA = "nse/iin/fatca";
}
