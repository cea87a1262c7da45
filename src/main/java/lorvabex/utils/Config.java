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

    // watch list, risk profile, market update, insurance upload
    public static final String GET_WATCH_LIST_API = "client/watchlist";
    public static final String GET_RISK_PROFILE_DATA = "riskprofile/questionnaire";
    public static final String SUBMIT_RISK_PROFILE_CLIENT = "riskprofile/submit";
    public static final String UPLOAD_PROFILE_PHOTO = "upload/file";
    public static final String UPLOAD_INSURANCE_IMAGE_CLIENT = "insurance/client/attachment";
    public static final String UPLOAD_INSURANCE_IMAGE_BROKER = "insurance/broker/attachment";
    /** The market data service's full address, outside the broker's domain: settings.xml's
     *  market_update_url, set when the app starts (AppApplication). */
    public static String MARKET_UPDATE = "";
    // investor onboarding (issue 10): the steps saved per exchange, PIN and state masters
    public static final String CREATE_IIN_API = "nse/iin/create";
    public static final String BSE_CREATE_UCC_API = "bse/ucc/create";
    public static final String MFU_CREATE_CAN_API = "mfu/can/create";
    public static final String GET_PIN_MASTER_API = "master/pincode";
    public static final String BSE_STATE_MASTER_API = "bse/master/state";
    // investor onboarding (issue 11): banks, countries, FATCA and the final submits, video KYC
    public static final String GET_BANK_DETAIL_API = "master/ifsc";
    public static final String GET_BANK_MASTER_API = "nse/master/bank";
    public static final String MFU_GET_BANK_LIST_API = "mfu/master/bank?";
    public static final String GET_COUNTRY_MASTER_API = "nse/master/country";
    public static final String BSE_COUNTRY_MASTER_API = "bse/master/country";
    public static final String MFU_COUNTRY_MASTER_API = "mfu/master/country";
    public static final String MFU_TEMP_DATA = "mfu/can/tempdata";
    public static final String NSE_SUBMIT_FATCA_API = "nse/iin/submit";
    public static final String BSE_SUBMIT_FATCA_API = "bse/ucc/submit";
    public static final String MFU_SUBMIT_FATCA_API = "mfu/can/submit";
    public static final String NSE_VIDEO_KYC_API = "nse/videokyc";
    public static final String BSE_VIDEO_KYC_API = "bse/videokyc";
    public static final String MFU_VIDEO_KYC_API = "mfu/videokyc";
    /** Where the video-KYC page ends (VideoKycActivity's redirect_url), after the API path. */
    public static final String VIDEO_KYC_DONE = "kyc/video/done?appid=";
}
