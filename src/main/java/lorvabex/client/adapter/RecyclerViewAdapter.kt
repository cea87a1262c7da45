/*
 * Shows a list of NavMenuModel entries as navigation drawer rows, with one of six row layouts
 * chosen from each entry's view type. getItemViewType reports the model's type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts the holder back by the same
 * type and calls its bind. The contact row stores its two phone numbers in the adapter fields
 * mCall1 and mCall2. Tapping a number runs a CALL_PHONE check through Dexter, which opens the
 * dialer with the stored number when granted, or offers the app settings screen when the
 * permission is permanently denied. Footer and contact rows open links in WebViewActivity, passing
 * "title" and "url" extras.
 */
package lorvabex.client.adapter

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.squareup.picasso.Picasso
import com.quavinex.investpartners.R
import lorvabex.activity.WebViewActivity
import lorvabex.utils.model.NavMenuModel

/**
 * The permission and settings paths cast context to Activity, so it must be one. getItemCount
 * returns the size of list, and every bind reads list by position.
 */
class RecyclerViewAdapter(private val context: Context, var list: ArrayList<NavMenuModel>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the first phone number as last shown by a bound contact row, and onCallNumOneClick
     * dials it. It is empty until a contact row with a non-null first number is bound.
     */
    private var mCall1 = ""
    /**
     * Holds the second phone number from the contact row, and onCallNum2Click dials it. It starts
     * empty in the same way as mCall1.
     */
    private var mCall2 = ""
    /**
     * pNum picks the number to dial once the permission is granted: only the literal "1" dials
     * mCall1, and any other value dials mCall2.
     */
    private fun requestCallPermission(pNum: String) {
        Dexter.withActivity(context as Activity)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        if (pNum == "1") onCallNumOneClick() else onCallNum2Click()
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        // A plain denial does nothing. Only a permanent denial, where the system
                        // will no longer show the prompt, leads to the settings dialog.
                        if (response.isPermanentlyDenied) showSettingsDialog()
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                        // Continuing without a rationale lets the system permission prompt be
                        // shown again.
                        token.continuePermissionRequest()
                    }
                })
                .check()
    }

    /**
     * Offers a way forward after a permanent denial. The positive button closes the dialog and
     * opens this app's details page in settings, and Cancel only closes the dialog.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        builder.show()
    }

    private fun openSettings() {
        // The details screen is addressed by a package URI built from this app's package name, in
        // the form package:<packageName>.
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", (context as Activity).packageName, null)
        intent.data = uri
        (context as Activity).startActivityForResult(intent, 101)
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. With
     * mCall1 = "12345" the URI is tel:12345, and if no contact row has set it yet the URI is just
     * tel:.
     */
    fun onCallNumOneClick(){
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:${mCall1}")
        context.startActivity(intent)
    }

    /**
     * Works like onCallNumOneClick but dials the second stored number.
     */
    fun onCallNum2Click(){
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:${mCall2}")
        context.startActivity(intent)
    }
    /**
     * These are the values that models return from getViewType. Both onCreateViewHolder and
     * onBindViewHolder switch on them, so each value must map to the same holder class in both
     * places.
     */
    companion object {
        const val VIEW_TYPE_ONE = 1 //header holder
        const val VIEW_TYPE_TWO = 2 // contact us
        const val VIEW_TYPE_THREE = 3 // two or three common view holder
        const val VIEW_TYPE_FOUR = 4 // only icon and left content
        const val VIEW_TYPE_FIVE = 5 // footer with address and social media icons
        const val VIEW_TYPE_SIX = 6 // Thick divider holder
    }

    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches them itself. Each
     * type gets its own layout, and the divider layout serves type six.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ONE -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_row_drawer_header, parent, false)
                View1ViewHolder(itemView)
            }
            VIEW_TYPE_TWO -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_row_drawer_call, parent, false)
                View2ViewHolder(itemView)
            }
            VIEW_TYPE_THREE -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_row_drawer_secondary_menus, parent, false)
                View3ViewHolder(itemView)
            }
            VIEW_TYPE_FOUR -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_row_drawer_primary_menus, parent, false)
                View4ViewHolder(itemView)
            }
            VIEW_TYPE_FIVE -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_row_drawer_footer, parent, false)
                View5ViewHolder(itemView)
            }
            VIEW_TYPE_SIX -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_row_drawer_thick_divider, parent, false)
                View6ViewHolder(itemView)
            }
            else -> {
                // Any type other than 1 to 6 also gets the divider layout and holder.
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_row_drawer_thick_divider, parent, false)
                View6ViewHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
       return list.size
    }

    /**
     * The cast matches the holder that was created, because getItemViewType returns the same model
     * value that picked it. A type outside 1 to 6 matches no branch, so nothing is bound for that
     * row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(list[position].getViewType()) {
            VIEW_TYPE_ONE -> (holder as View1ViewHolder).bind(position)
            VIEW_TYPE_TWO -> (holder as View2ViewHolder).bind(position)
            VIEW_TYPE_THREE -> (holder as View3ViewHolder).bind(position)
            VIEW_TYPE_FOUR -> (holder as View4ViewHolder).bind(position)
            VIEW_TYPE_FIVE -> (holder as View5ViewHolder).bind(position)
            VIEW_TYPE_SIX -> (holder as View6ViewHolder).bind(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return list.get(position).getViewType()
    }

    /**
     * Header row that shows the drawer logo.
     */
    private inner class View1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mIvNavLogo: ImageView = itemView.findViewById(R.id.iv_nav_drawer_logo)

        fun bind(position: Int){
            val navModel: NavMenuModel = list[position]
            // A server logo is used only when the app_name string equals "Mint", ignoring case.
            // Every other app name gets the bundled logo.
            when(context.getString(R.string.app_name).equals("Mint", true)){
                true -> {
                    // An empty server logo URL also falls back to the bundled image, and Picasso
                    // shows that same image if loading the URL fails.
                    if (navModel.getMServerLogo() != ""){
                        Picasso.with(context).load(navModel.getMServerLogo()).error(R.mipmap.app_logo_secondry).into(mIvNavLogo)
                    }else
                        mIvNavLogo.setImageResource(R.mipmap.app_logo_secondry)
                }else -> { mIvNavLogo.setImageResource(R.mipmap.app_logo_secondry) }
            }

        }
    }

    /**
     * Contact row with two tappable phone numbers and a request-call link.
     */
    private inner class View2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var phn1: TextView = itemView.findViewById(R.id.textView57)
        var phn2: TextView = itemView.findViewById(R.id.textView58)
        var mReqCall: TextView = itemView.findViewById(R.id.tv_request_call)

        fun bind(position: Int){
            val navModel: NavMenuModel = list[position]
            // The view text is replaced only when the value is non-empty and is not the literal
            // string "null". Otherwise the layout's existing text stays. In both cases the
            // displayed text is copied into mCall1, so a tap dials what the view shows. If the
            // value is null, the let block is skipped and mCall1 keeps its earlier value.
            navModel.getMDescText()?.let {
                if(!TextUtils.isEmpty(navModel.getMDescText()) && navModel.getMDescText() != "null")
                    phn1.text = navModel.getMDescText()
                mCall1 = phn1.text.toString()
            }

            // Follows the same rule as the first number, filling phn2 and mCall2.
            navModel.getMSecDesc()?.let {
                if(!TextUtils.isEmpty(navModel.getMSecDesc()) && navModel.getMSecDesc() != "null")
                    phn2.text = navModel.getMSecDesc()
                mCall2 = phn2.text.toString()
            }

            // A tap only starts the permission check. The dial happens later, inside the grant
            // callback in requestCallPermission.
            phn1.setOnClickListener { requestCallPermission("1") }
            phn2.setOnClickListener { requestCallPermission("2") }

            // Here the server logo field holds the request-call link. An empty value hides the
            // link with INVISIBLE, which keeps its space in the layout. Any other value shows the
            // link and opens it in WebViewActivity with the title "WhatsApp".
            if (navModel.getMServerLogo() == "") mReqCall.visibility = View.INVISIBLE else mReqCall.visibility = View.VISIBLE

            mReqCall.setOnClickListener {
                val meetingIntent = Intent(context, WebViewActivity::class.java)
                meetingIntent.putExtra("title", "WhatsApp")
                meetingIntent.putExtra("url", navModel.getMServerLogo())
                context.startActivity(meetingIntent)
            }
        }
    }

    /**
     * Row with an icon, a left label and an optional right text.
     */
    private inner class View3ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mIvIcon: ImageView = itemView.findViewById(R.id.iv_mail)
        var mTvLeftContent: TextView = itemView.findViewById(R.id.tv_mail)
        var mTvRightContent: TextView = itemView.findViewById(R.id.textView59)

        fun bind(position: Int){
            val navModel: NavMenuModel = list[position]
            // getMIcon goes to setImageResource, so it must be a drawable resource id.
            mIvIcon.setImageResource(navModel.getMIcon())
            mTvLeftContent.text = navModel.getTextData()
            // The right text is set only for a non-empty value other than the literal "null".
            navModel.getMDescText().let {
                if(!TextUtils.isEmpty(navModel.getMDescText()) && navModel.getMDescText() != "null")
                    mTvRightContent.text = navModel.getMDescText()
            }
        }
    }

    /**
     * Row with only an icon and a left label.
     */
    private inner class View4ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mIvIcon: ImageView = itemView.findViewById(R.id.iv_security_settings)
        var mTvLeftContent: TextView = itemView.findViewById(R.id.tv_settings)

        fun bind(position: Int){
            val navModel: NavMenuModel = list[position]
            mIvIcon.setImageResource(navModel.getMIcon())
            mTvLeftContent.text = navModel.getTextData()
        }
    }

    /**
     * Footer row with the company name, an address, a second address line and social media icons.
     */
    private inner class View5ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvLeftContent: TextView = itemView.findViewById(R.id.tv_company_name)
        var mTvRightContent: TextView = itemView.findViewById(R.id.tv_company_address)
        var mGoogleAddress: TextView = itemView.findViewById(R.id.textView63)
        var mIvFb: ImageView = itemView.findViewById(R.id.imageView21)
        var mIvTwitter: ImageView = itemView.findViewById(R.id.imageView26)
        var mIvYoutube: ImageView = itemView.findViewById(R.id.imageView30)
        var mIvLink: ImageView = itemView.findViewById(R.id.imageView22)
        var mIvWa: ImageView = itemView.findViewById(R.id.imageView28)
        var mIvInstant: ImageView = itemView.findViewById(R.id.imageView27)

        fun bind(position: Int){
            val navModel: NavMenuModel = list[position]
            // The name is set only when it is non-empty and not the literal "null". The same rule
            // applies to both address lines below it.
            navModel.getTextData().let {
                if(!TextUtils.isEmpty(navModel.getTextData()) && navModel.getTextData() != "null")
                   mTvLeftContent.text = navModel.getTextData()
            }
            // A TextView runs marquee scrolling only while it is selected, so this flag is set on
            // every bind.
            mTvLeftContent.isSelected = true

            navModel.getMDescText().let {
                if(!TextUtils.isEmpty(navModel.getMDescText()) && navModel.getMDescText() != "null")
                    mTvRightContent.text = navModel.getMDescText()
            }
            navModel.getMSecDesc().let {
                if(!TextUtils.isEmpty(navModel.getMSecDesc()) && navModel.getMSecDesc() != "null")
                    mGoogleAddress.text = navModel.getMSecDesc()
            }

            // All icon listeners in this row share one intent. Each click overwrites the "title"
            // and "url" extras before starting the activity, so the intent carries the values from
            // the most recent tap.
            val meetingIntent = Intent(context, WebViewActivity::class.java)

            // An icon is visible only when the social media JSON has a non-empty string for its
            // key. optString returns "" for a missing key, and a null JSON object yields null,
            // which TextUtils.isEmpty also counts as empty, so in both cases the icon is GONE.
            // Each key pairs with one title: "F" with Facebook, "T" with Twitter, "Y" with
            // Youtube, "L" with LinkedIn, "I" with Instagram and "W" with WhatsApp.
            if (!TextUtils.isEmpty(navModel.getMSocialMediaJson()?.optString("F"))) mIvFb.setVisibility(View.VISIBLE) else mIvFb.setVisibility(View.GONE)
            mIvFb.setOnClickListener{
                meetingIntent.putExtra("title", "Facebook")
                // The URL is read again at click time, so it reflects the model's JSON at the
                // moment of the tap.
                meetingIntent.putExtra("url", navModel.getMSocialMediaJson()?.optString("F"))
                context.startActivity(meetingIntent)
            }

            if (!TextUtils.isEmpty(navModel.getMSocialMediaJson()?.optString("T"))) mIvTwitter.setVisibility(View.VISIBLE) else mIvTwitter.setVisibility(View.GONE)
            mIvTwitter.setOnClickListener{
                meetingIntent.putExtra("title", "Twitter")
                meetingIntent.putExtra("url", navModel.getMSocialMediaJson()?.optString("T"))
                context.startActivity(meetingIntent)
            }

            if (!TextUtils.isEmpty(navModel.getMSocialMediaJson()?.optString("Y"))) mIvYoutube.setVisibility(View.VISIBLE) else mIvYoutube.setVisibility(View.GONE)
            mIvYoutube.setOnClickListener{
                meetingIntent.putExtra("title", "Youtube")
                meetingIntent.putExtra("url", navModel.getMSocialMediaJson()?.optString("Y"))
                context.startActivity(meetingIntent)
            }

            if (!TextUtils.isEmpty(navModel.getMSocialMediaJson()?.optString("L"))) mIvLink.setVisibility(View.VISIBLE) else mIvLink.setVisibility(View.GONE)
            mIvLink.setOnClickListener{
                meetingIntent.putExtra("title", "LinkedIn")
                meetingIntent.putExtra("url", navModel.getMSocialMediaJson()?.optString("L"))
                context.startActivity(meetingIntent)
            }

            if (!TextUtils.isEmpty(navModel.getMSocialMediaJson()?.optString("I"))) mIvInstant.setVisibility(View.VISIBLE) else mIvInstant.setVisibility(View.GONE)
            mIvInstant.setOnClickListener{
                meetingIntent.putExtra("title", "Instagram")
                meetingIntent.putExtra("url", navModel.getMSocialMediaJson()?.optString("I"))
                context.startActivity(meetingIntent)
            }
            if (!TextUtils.isEmpty(navModel.getMSocialMediaJson()?.optString("W"))) mIvWa.setVisibility(View.VISIBLE) else mIvWa.setVisibility(View.GONE)
            mIvWa.setOnClickListener{
                meetingIntent.putExtra("title", "WhatsApp")
                meetingIntent.putExtra("url", navModel.getMSocialMediaJson()?.optString("W"))
                context.startActivity(meetingIntent)
            }
        }
    }

    /**
     * Thick divider row. Its bind reads the list entry and sets nothing.
     */
    private inner class View6ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int){
            list[position]
        }
    }
}
