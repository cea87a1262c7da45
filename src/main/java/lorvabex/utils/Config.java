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

    // after onboarding: the investor's profile, documents, cheque and signature uploads (issue 12)
    public static final String GET_INVESTOR_PROFILE_API = "client/profile";
    public static final String GET_BANK_IIN_HOLDERS_API = "nse/banks";
    public static final String BSE_GET_BANK_LIST_API = "bse/banks";
    public static final String MFU_DOC_LIST_API = "mfu/documents";
    public static final String UPLOAD_PROFILE_PHOTO = "upload/file";
    public static final String MFU_UPLOAD_DOC_LIST_API = "mfu/document";
    public static final String POST_SUBMIT_DOCS_API = "nse/documents/submit";
    public static final String BSE_SUBMIT_DOCUMENT_API = "bse/documents/submit";
    public static final String MFU_SUBMIT_DOCUMENT_API = "mfu/documents/submit";
}
