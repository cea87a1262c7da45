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

    // the broker's BSE (UCC) onboarding of investors (issue 14)
    public static final String GET_BSE_BROKER_PROFILE_API = "bse/broker/profiles?";
    public static final String BROKER_UCC_DATA = "bse/ucc/data?";
    public static final String BROKER_CREATE_UCC = "bse/broker/ucc";
    public static final String BSE_CREATE_UCC_API = "bse/ucc/create";
    public static final String BSE_VIDEO_KYC_API = "bse/kyc/video";
    public static final String REDIRECT_URL = "bse/kyc/done/";
    public static final String BSE_STATE_MASTER_API = "bse/master/state";
    public static final String BSE_COUNTRY_MASTER_API = "bse/master/countries";
    public static final String GET_UCC_HOLDER_BROKER_BSE = "bse/ucc/holders?";
    public static final String BSE_UPLOAD_FATCA_API = "bse/ucc/fatca";
    // analytics names of the FATCA step's failures
    public static final String TASK_5_BROKER_SCREEN = "task_5_broker_screen";
    public static final String APP_ACTION = "app_action";
    public static final String RESPONSE_STATUS = "response_status";
    public static final String RESPONSE = "response";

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
}
