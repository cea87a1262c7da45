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

    // the broker's BSE (UCC) onboarding of investors
    public static final String GET_BSE_BROKER_PROFILE_API = "bse/broker/profiles?";
    public static final String BROKER_UCC_DATA = "bse/ucc/data?";
    public static final String BROKER_CREATE_UCC = "bse/broker/ucc";
    public static final String REDIRECT_URL = "bse/kyc/done/";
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
    // investor onboarding: the steps saved per exchange, PIN and state masters
    public static final String CREATE_IIN_API = "nse/iin/create";
    public static final String BSE_CREATE_UCC_API = "bse/ucc/create";
    public static final String MFU_CREATE_CAN_API = "mfu/can/create";
    public static final String GET_PIN_MASTER_API = "master/pincode";
    public static final String BSE_STATE_MASTER_API = "bse/master/state";
    // mandates: lists, banks, create, activate, the physical form and its signed upload
    public static final String GET_All_MANDATES_NSE = "nse/mandates?";
    public static final String BSE_GET_MANDATE_LIST_API = "bse/mandates?";
    public static final String MFU_GET_MANDATE_LIST_API = "mfu/mandates?";
    public static final String ACTIVATE_MANDATES_BSE = "bse/mandate/activate?";
    public static final String DOWNLOAD_PHYSICAL_MANDATE_NSE = "nse/mandate/form?";
    public static final String DOWNLOAD_PHYSICAL_MANDATE_BSE = "bse/mandate/form?";
    public static final String GET_NSE_BANKS = "nse/banks?";
    public static final String GET_BSE_BANKS = "bse/banks?";
    public static final String GET_MFU_BANKS = "mfu/banks?";
    public static final String CREATE_MANDATES_NSE = "nse/mandate";
    public static final String CREATE_MANDATES_BSE = "bse/mandate";
    public static final String CREATE_MANDATES_MFU = "mfu/mandate";
    public static final String UPLOAD_MANDATE_NSE = "nse/mandate/upload";
    public static final String UPLOAD_MANDATE_BSE = "bse/mandate/upload";
    public static final String MFU_GET_CAN_BY_APP_ID_API = "mfu/can";

    // top schemes: lists (open, broker, investor; the investor's exchange list takes its query
    // straight after it), objectives, funds; fund logos
    public static final String GET_TOP_SCHEME_OPEN_DATA = "open/schemes";
    public static final String GET_TOP_SCHEME_BROKER_DATA = "broker/schemes";
    public static final String GET_TOP_SCHEME_DATA = "client/schemes";
    public static final String GET_TOP_SCHEME_LIST_NSE = "client/schemes/exchange?";
    public static final String GET_TOP_SCHEME_OPEN_OBJ_DATA = "open/schemes/objectives";
    public static final String GET_TOP_SCHEME_BROKER_OBJ_DATA = "broker/schemes/objectives";
    public static final String GET_TOP_SCHEME_OBJ_DATA = "client/schemes/objectives";
    public static final String GET_TOP_SCHEME_OPEN_FUND_DATA = "open/schemes/funds";
    public static final String GET_TOP_SCHEME_BROKER_FUND_DATA = "broker/schemes/funds";
    public static final String GET_TOP_SCHEME_FUND_DATA = "client/schemes/funds";
    public static final String GET_FUND_IMAGE_URL = "https://www.fund-logos.example/cloud_images/logo/Funds/";

    // a scheme's fact sheet, its NAV history and its PDF
    public static final String GET_FACT_SHEET_OPEN_DATA = "open/factsheet";
    public static final String GET_FACT_SHEET_BROKER_DATA = "broker/factsheet";
    public static final String GET_FACT_SHEET_DATA = "client/factsheet";
    public static final String GET_FACT_SHEET_OPEN_GRAPH_DATA = "open/factsheet/nav";
    public static final String GET_FACT_SHEET_GRAPH_BROKER_DATA = "broker/factsheet/nav";
    public static final String GET_FACT_SHEET_GRAPH_DATA = "client/factsheet/nav";
    public static final String GET_FACT_SHEET_OPEN_PDF_DATA = "open/factsheet/pdf";
    public static final String GET_FACt_SHEET_BROKER_PDF = "broker/factsheet/pdf";
    public static final String GET_FACt_SHEET_PDF = "client/factsheet/pdf";

    // new fund offers
    public static final String GET_NFO_SCHEME_OPEN_LIST_API = "open/nfo";
    public static final String GET_NFO_SCHEME_LIST_API = "client/nfo";

    // buying a scheme: the investor's MFU CANs, the purchase form's look-ups and orders
    // on NSE and MFU (each look-up takes its query after it), the orders, BSE order authentication
    // and cart, fund logos
    public static final String NSE_FUND_LIST_API = "nse/purchase/funds?";
    public static final String NSE_SCHEME_LIST_API = "nse/purchase/schemes?";
    public static final String NSE_SCHEME_DETAILS_API = "nse/purchase/scheme?";
    public static final String NSE_INVESTMENT_TYPE_API = "nse/purchase/types?";
    public static final String NSE_FOLIO_LIST_API = "nse/purchase/folios?";
    public static final String NSE_BANK_LIST_API = "nse/purchase/banks?";
    public static final String NSE_MANDATE_LIST_API = "nse/purchase/mandates?";
    public static final String NSE_ARN_LIST_API = "nse/purchase/arns?";
    public static final String NSE_PURCHASE_API = "nse/purchase";
    public static final String MFU_FUND_LIST_API = "mfu/purchase/funds?";
    public static final String MFU_SCHEME_LIST_API = "mfu/purchase/schemes?";
    public static final String MFU_SCHEME_DETAILS_API = "mfu/purchase/scheme?";
    public static final String MFU_INVESTMENT_TYPE_API = "mfu/purchase/types?";
    public static final String MFU_FOLIO_LIST_API = "mfu/purchase/folios?";
    public static final String MFU_BANK_LIST_API = "mfu/purchase/banks?";
    public static final String MFU_MANDATE_LIST_API = "mfu/purchase/mandates?";
    public static final String MFU_ARN_LIST_API = "mfu/purchase/arns?";
    public static final String MFU_PURCHASE_API = "mfu/purchase";
    public static final String GET_ORDER_LIST_API = "client/orders?";
    public static final String BSE_ORDER_AUTHENTICATION = "bse/order/authenticate";
    public static final String OPEN_BSE_CART_URL_BROKER = "bse/cart/broker?";
    public static final String OPEN_BSE_CART_URL_CLIENT = "bse/cart?";
    // the broker's NSE (IIN) onboarding of investors
    public static final String BROKER_IIN_DATA = "nse/broker/iin?";
    public static final String GET_ONBOARDING_DETIALS = "nse/iin/details?";
    public static final String GET_ARN_LIST_FOR_BROKER_NSE = "broker/arn?";
    public static final String BROKER_CREATE_IIN = "nse/broker/iin/create";
    public static final String GET_BANK_MASTER_API = "master/banks";
    public static final String GET_BANK_DETAIL_API = "master/ifsc";
    public static final String GET_COUNTRY_MASTER_API = "master/countries?mobileApp=true";
    public static final String GET_NSE_IIN_HOLDERS_API = "nse/iin/holders?";
    public static final String BROKER_SUBMIT_FACTA = "nse/iin/fatca";
    // investor onboarding: banks, countries, FATCA and the final submits, video KYC
    public static final String MFU_GET_BANK_LIST_API = "mfu/master/bank?";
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
    // after onboarding: the investor's profile, documents, cheque and signature uploads
    public static final String GET_INVESTOR_PROFILE_API = "client/profile";
    public static final String GET_BANK_IIN_HOLDERS_API = "nse/iin/banks";
    public static final String BSE_GET_BANK_LIST_API = "bse/ucc/banks";
    public static final String MFU_DOC_LIST_API = "mfu/documents";
    public static final String MFU_UPLOAD_DOC_LIST_API = "mfu/document";
    public static final String POST_SUBMIT_DOCS_API = "nse/documents/submit";
    public static final String BSE_SUBMIT_DOCUMENT_API = "bse/documents/submit";
    public static final String MFU_SUBMIT_DOCUMENT_API = "mfu/documents/submit";
    // fund picks
    public static final String ADD_TO_FAV_FUND = "broker/schemes/favourite";
    public static final String AUTH_KEY = "stub-auth-key";
}
