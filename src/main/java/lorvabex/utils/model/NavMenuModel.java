package lorvabex.utils.model;

import org.json.JSONObject;

/**
 * A row of the navigation drawer (RecyclerViewAdapter): its view type (1 header, 2 contact
 * numbers, 3 menu with a right text, 4 menu, 5 footer, 6 divider) and what that row shows.
 */
public class NavMenuModel {

    private final int viewType;
    private final String textData;
    private final int mIcon;
    private final String mDescText;
    private final String mSecDesc;
    private final String mServerLogo;
    private final JSONObject mSocialMediaJson;

    public NavMenuModel(int viewType, String textData, int icon, String descText, String secDesc,
                        String serverLogo, JSONObject socialMediaJson) {
        this.viewType = viewType;
        this.textData = textData;
        this.mIcon = icon;
        this.mDescText = descText;
        this.mSecDesc = secDesc;
        this.mServerLogo = serverLogo == null ? "" : serverLogo;
        this.mSocialMediaJson = socialMediaJson;
    }

    public int getViewType() {
        return viewType;
    }

    /** The menu text, or the company name in the footer. */
    public String getTextData() {
        return textData;
    }

    public int getMIcon() {
        return mIcon;
    }

    /** Phone 1, the menu's right text, or the company address. */
    public String getMDescText() {
        return mDescText;
    }

    /** Phone 2, or the company's map address. */
    public String getMSecDesc() {
        return mSecDesc;
    }

    /** The logo URL in the header; the call-request link in the contact row; "" if none. */
    public String getMServerLogo() {
        return mServerLogo;
    }

    /** Social links by letter: F, T, Y, L, I, W. */
    public JSONObject getMSocialMediaJson() {
        return mSocialMediaJson;
    }
}
