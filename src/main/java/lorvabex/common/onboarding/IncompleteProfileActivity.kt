/*
 * Shows an investor's profile summary and a list of pending onboarding steps, all built from a
 * JSON string passed in the launching Intent's result extra. onCreate runs three steps in a fixed
 * order: session and view defaults, then parsing the JSON into header fields, then filling the
 * step list. Which rows appear, and what a tap on each row position opens, depend on
 * Utils.getSelectedExchange and, for exchange "1", also on the fatcaReg and activationStatus
 * fields. The row builder and the click handler therefore have to stay in step. Taps start
 * DocSubmitActivity, MandateListActivity, an onboarding activity or NomineeAuthBseActivity, and
 * each is handed the same JSON back as an extra.
 */
package lorvabex.common.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityIncompleteProfileBinding
import lorvabex.broker.nseOnborading.BrokerNseOnBoardingActivity
import lorvabex.client.activity.NomineeAuthBseActivity
import lorvabex.client.fragments.mandate.MandateListActivity
import lorvabex.common.onboarding.adapter.IncompleteProfileAdapter
import lorvabex.common.onboarding.callback.OnItemProfileClickListener
import lorvabex.common.onboarding.model.IncompleteProfileModel
import lorvabex.utils.AppSession
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONObject

/**
 * Implements OnItemProfileClickListener, so onProfileItemClick receives a tapped row position. It
 * must read that position against the same branch of conditions that built the rows.
 */
class IncompleteProfileActivity : AppCompatActivity(), OnItemProfileClickListener {
    private lateinit var binding: ActivityIncompleteProfileBinding
    /**
     * Collects domain_name, result, nseid and appid as getDataFromBundle parses them.
     */
    private lateinit var mBundle: Bundle
    /**
     * Parsed once from the result extra. Every later lookup and every outgoing result extra reads
     * from it, so it must be set before setProfileAdapter runs.
     */
    private lateinit var mJSONObject: JSONObject
    private lateinit var profileList: MutableList<IncompleteProfileModel>
    private lateinit var mAdapter: IncompleteProfileAdapter
    /**
     * Display label for the holding type. Its source key depends on the exchange, and for exchange
     * "3" it is mapped from a two-letter code.
     */
    private var mHolding: String? = null
    /**
     * Shown as the profile id on the card. Its JSON key depends on both the exchange and whether
     * LoginUserType is broker.
     */
    private var mProfileId: String? = null
    /**
     * Holds nseid for exchange "1" and uccid otherwise. The onboarding intents send it as iinid,
     * and for exchange "2" also as bseid.
     */
    private lateinit var mNseId: String
    /**
     * Filled from the domain_name extra when present, otherwise from the session's broker domain.
     */
    private var mDomainName = ""
    /**
     * Set in initializer. getDataFromBundle dereferences it with !!, which relies on that order.
     */
    var mSession: AppSession? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_incomplete_profile
        )
        // The order matters. initializer creates mSession and mBundle, which getDataFromBundle
        // uses, and setProfileAdapter needs the mJSONObject that getDataFromBundle sets.
        initializer()
        getDataFromBundle()
        setProfileAdapter()
    }

    /**
     * Sets the toolbar and hides the three joint-holder sections and the nominee section.
     * getDataFromBundle then only has to reveal the sections that have data.
     */
    private fun initializer() {
        mSession = AppSession.getInstance(this)
        profileList = ArrayList()
        mBundle = Bundle()
        binding.toolbarOnBoard.tvToolbarTitle.text = "Profile"
        // The back arrow behaves the same as the system back press.
        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener { onBackPressed() }
        binding.llJH1.visibility = View.GONE
        binding.llJH2.visibility = View.GONE
        binding.llJH3.visibility = View.GONE
        binding.llNominee.visibility = View.GONE
    }

    /**
     * Parses the result JSON and fills the header: name, initials, profile id, holding, joint
     * holders and nominees. The keys for profile id and holding change with the selected exchange
     * and with whether LoginUserType equals broker, ignoring case.
     */
    private fun getDataFromBundle() {
        val intent = intent
        // The intent's own domain_name wins and the session value is only a fallback. Either !!
        // throws if its source gives null.
        if (intent != null && intent.hasExtra("domain_name")) {
            mDomainName = intent.getStringExtra("domain_name")!!
        } else {
            mDomainName = mSession!!.getUserBrokerDomain()!!
        }
        // A missing result extra becomes the text null through toString, and JSONObject rejects
        // that with a JSONException. Callers must therefore always pass result.
        mJSONObject = JSONObject(intent.getStringExtra("result").toString())
        mBundle.putString("domain_name", mDomainName)
        mBundle.putString("result", mJSONObject.toString())
        // Exchange "1" stores nseid both in the bundle and in mNseId. Any other exchange puts
        // bseid in the bundle but keeps uccid in mNseId.
        mNseId = if (Utils.getSelectedExchange(mSession) == "1") {
            mBundle.putString("nseid", mJSONObject.optString("nseid"))
            mJSONObject.optString("nseid")
        } else {
            mBundle.putString("nseid", mJSONObject.optString("bseid"))
            mJSONObject.optString("uccid")
        }

        // Exchange "1": brokers see iinNo as the profile id and other users see customerid.
        // Holding comes from holdingNatureDescription after first-letter capitalization.
        if (Utils.getSelectedExchange(mSession) == "1") {
            if (mJSONObject.optString("LoginUserType")
                .equals("broker", ignoreCase = true)
            ) {
                mProfileId = mJSONObject.optString("iinNo")
            } else {
                mProfileId = mJSONObject.optString("customerid")
            }
            mHolding =
                Utils.setFirstLetterCapital(mJSONObject.optString("holdingNatureDescription"))
        } else if (Utils.getSelectedExchange(mSession) == "2") {
            // Exchange "2": brokers get ucc and other users get uccNumber. Holding comes from the
            // holding key.
            if (mJSONObject.optString("LoginUserType")
                    .equals("broker", ignoreCase = true)
            ) {
                mProfileId = mJSONObject.optString("ucc")
            } else {
                mProfileId = mJSONObject.optString("uccNumber")
            }
            mHolding = Utils.setFirstLetterCapital(mJSONObject.optString("holding"))
        } else {
            // Every other exchange value uses canNumber for both user types.
            if (mJSONObject.optString("LoginUserType")
                .equals("broker", ignoreCase = true)
            ) {
                mProfileId = mJSONObject.optString("canNumber")
            } else {
                mProfileId = mJSONObject.optString("canNumber")
            }
            // The holding code is compared exactly, so case matters. For example, "JO" gives
            // "Joint", while "jo" or an absent key (optString gives "") falls through to "Not
            // Available".
            if (mJSONObject.optString("holdingCode") == "SI") {
                mHolding = "Single"
            } else if (mJSONObject.optString("holdingCode") == "JO") {
                mHolding = "Joint"
            } else if (mJSONObject.optString("holdingCode") == "AS") {
                mHolding = "Anyone or Survivor"
            } else if (mJSONObject.optString("holdingCode") == "ES") {
                mHolding = "Either or Survivor"
            } else if (mJSONObject.optString("holdingCode") == "ES") {
                mHolding = "Either or Survivor"
            } else {
                mHolding = "Not Available"
            }
        }
        // Each joint-holder section is shown only when its name is neither empty (what optString
        // returns for a missing key) nor the literal text null. The PAN is then wrapped in
        // parentheses, so a PAN value X shows as (X).
        if (mJSONObject.optString("JH1Name").isEmpty() || mJSONObject.optString("JH1Name")
                .equals("null")
        ) {
            binding.llJH1.visibility = View.GONE
        } else {
            binding.llJH1.visibility = View.VISIBLE
            binding.tvJhName1.text =
                Utils.setFirstLetterCapital(mJSONObject.optString("JH1Name"))
            binding.tvJhPan1.text = "(" + mJSONObject.optString("JH1PANNo") + ")"
        }
        if (mJSONObject.optString("JH2Name").isEmpty() || mJSONObject.optString("JH2Name")
                .equals("null")
        ) {
            binding.llJH2.visibility = View.GONE
        } else {
            binding.llJH2.visibility = View.VISIBLE
            binding.tvJhName2.text =
                Utils.setFirstLetterCapital(mJSONObject.optString("JH2Name"))
            binding.tvJhPan2.text = "(" + mJSONObject.optString("JH2PANNo") + ")"
        }

        if (mJSONObject.optString("JH3Name").isEmpty() || mJSONObject.optString("JH3Name")
                .equals("null")
        ) {
            binding.llJH3.visibility = View.GONE
        } else {
            binding.llJH3.visibility = View.VISIBLE
            binding.tvJhName3.text =
                Utils.setFirstLetterCapital(mJSONObject.optString("JH3Name"))
            binding.tvJhPan3.text = "(" + mJSONObject.optString("JH3PANNo") + ")"
        }
        // Nominee names are joined with " & " in slot order, skipping empty or null slots. With
        // only names A and C present in slots 1 and 3, the text becomes A & C.
        var nominees = ""
        if (!mJSONObject.optString("nominee1Name").isEmpty() &&
            !mJSONObject.optString("nominee1Name").equals("null")
        ) {
            nominees =
                Utils.setFirstLetterCapital(mJSONObject.optString("nominee1Name"))
        }
        if (!mJSONObject.optString("nominee2Name").isEmpty() &&
            !mJSONObject.optString("nominee2Name").equals("null")
        ) {
            // The separator is added only when nominees already holds a name, so a lone second or
            // third nominee gets no leading ampersand.
            nominees += (if (nominees.isEmpty()) "" else " & ") + Utils.setFirstLetterCapital(
                mJSONObject.optString("nominee2Name")
            )
        }
        if (!mJSONObject.optString("nominee3Name").isEmpty() &&
            !mJSONObject.optString("nominee3Name").equals("null")
        ) {
            nominees += (if (nominees.isEmpty()) "" else " & ") + Utils.setFirstLetterCapital(
                mJSONObject.optString("nominee3Name")
            )
        }
        // When no nominee name survives, llNominee stays GONE from initializer.
        if (nominees.isNotEmpty()) {
            binding.llNominee.visibility = View.VISIBLE
            binding.tvNominee.text = nominees
        }
        // Only the bundle receives appid here. The click handler reads appid from mJSONObject
        // again.
        mBundle.putString("appid", mJSONObject.optString("appid"))
        binding.cardUserName.text =
            Utils.setFirstLetterCapital(mJSONObject.optString("investorName"))
        // Initials are read back from the view after capitalization so they follow the displayed
        // name. An empty investorName leaves them empty.
        val name: String = binding.cardUserName.text.toString()
        var abbUserName = ""
        if (name != "") {
            // Initials from at most the first two words of the name
            val arr = name.split(" ".toRegex(), 2).toTypedArray()
            // Because the split limit is 2, the remainder stays in the second piece. For example,
            // "Ab Cd Ef" splits into ["Ab", "Cd Ef"] and gives "AC".
            for (letter in arr) {
                abbUserName += letter[0]
            }
        }
        binding.tvAbbName.text = abbUserName
        // An empty JSON value shows as empty text.
        binding.cardProfileId.text = mProfileId
        binding.tvHolding.text = mHolding
    }

    /**
     * Sets up the RecyclerView with a LinearLayoutManager, which is vertical by default, and an
     * adapter over profileList. It then fills the list.
     */
    private fun setProfileAdapter() {
        binding.rvIncompleteProfile.layoutManager = LinearLayoutManager(this)
        mAdapter = IncompleteProfileAdapter(
            this,
            profileList,
            this
        )
        binding.rvIncompleteProfile.adapter = mAdapter
        // Rows are added only after the adapter is attached, which is why
        // prepareIncompleteProfileData ends with notifyDataSetChanged.
        prepareIncompleteProfileData()
    }

    /**
     * Adds the pending-step rows in a fixed order for each case. A row's position here is the pos
     * that onProfileItemClick receives, so adding, removing or reordering rows needs the matching
     * change there. When no case matches, the list stays empty and taps do nothing; that covers an
     * unknown exchange, or exchange "1" with an unlisted fatcaReg and activationStatus pair.
     */
    private fun prepareIncompleteProfileData() {
        if (Utils.getSelectedExchange(mSession) == "1") {
            // Exchange "1", fatcaReg Y and not activated: two rows, with document upload at 0 and
            // autopay at 1.
            if (mJSONObject.optString("fatcaReg").equals("Y", ignoreCase = true) &&
                mJSONObject.optString("activationStatus").equals("NO", ignoreCase = true)
            ) {
                val iconsupload = intArrayOf(
                    R.drawable.upload_cheque,
                    R.drawable.autoplay_icon
                )
                val icons = intArrayOf(
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic
                )
                var profile = IncompleteProfileModel(
                    icons[0],
                    iconsupload[0],
                    getString(R.string.incomplete_profile_doc_upload_txt),
                    false
                )
                // The row order set by these adds is the order onProfileItemClick expects for this
                // case.
                profileList.add(profile)
                profile = IncompleteProfileModel(
                    icons[1],
                    iconsupload[1],
                    getString(R.string.incomplete_profile_autopay_header_txt),
                    false
                )
                profileList.add(profile)
            } else if ((mJSONObject.optString("fatcaReg")
                    .equals("N", ignoreCase = true) ||
                mJSONObject.optString("fatcaReg")
                    .equals("null", ignoreCase = true)) &&
                mJSONObject.optString("activationStatus")
                    .equals("NO", ignoreCase = true)
            ) {
                // fatcaReg N or the text null, and not activated: FATCA at 0, document upload at 1
                // and autopay at 2. The rows take indices 2 to 4 of these arrays, so row 0 uses
                // iconsupload[2].
                val iconsupload = intArrayOf(
                    R.drawable.pan_kyc,
                    R.drawable.profile_second,
                    R.drawable.fatca,
                    R.drawable.upload_cheque,
                    R.drawable.autoplay_icon
                )
                val icons = intArrayOf(
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic
                )
                var profile = IncompleteProfileModel(
                    icons[2],
                    iconsupload[2],
                    getString(R.string.incomplete_profile_fatca_desc_txt),
                    false
                )
                profileList.add(profile)
                profile = IncompleteProfileModel(
                    icons[3],
                    iconsupload[3],
                    getString(R.string.incomplete_profile_doc_upload_txt),
                    false
                )
                profileList.add(profile)
                profile = IncompleteProfileModel(
                    icons[4],
                    iconsupload[4],
                    getString(R.string.incomplete_profile_autopay_header_txt),
                    false
                )
                profileList.add(profile)
            } else if ((mJSONObject.optString("fatcaReg")
                    .equals("Y", ignoreCase = true) ||
                mJSONObject.optString("fatcaReg")
                    .equals("null", ignoreCase = true)) &&
                mJSONObject.optString("activationStatus")
                    .equals("YES", ignoreCase = true)
            ) {
                // fatcaReg Y or null, and activated: the same three rows as the case above.
                // onProfileItemClick answers rows 0 and 1 with an already-completed snackbar and
                // opens only row 2.
                val iconsupload = intArrayOf(
                    R.drawable.pan_kyc,
                    R.drawable.profile_second,
                    R.drawable.fatca,
                    R.drawable.upload_cheque,
                    R.drawable.autoplay_icon
                )
                val icons = intArrayOf(
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic
                )
                var profile = IncompleteProfileModel(
                    icons[2],
                    iconsupload[2],
                    getString(R.string.incomplete_profile_fatca_desc_txt),
                    false
                )
                profileList.add(profile)
                profile = IncompleteProfileModel(
                    icons[3],
                    iconsupload[3],
                    getString(R.string.incomplete_profile_doc_upload_txt),
                    false
                )
                profileList.add(profile)
                profile = IncompleteProfileModel(
                    icons[4],
                    iconsupload[4],
                    getString(R.string.incomplete_profile_autopay_header_txt),
                    false
                )
                profileList.add(profile)
            } else if (mJSONObject.optString("fatcaReg")
                    .equals("Y", ignoreCase = true) &&
                mJSONObject.optString("activationStatus")
                    .equals("YES", ignoreCase = true)
            ) {
                // Builds document upload and autopay rows from indices 2 and 3 of its four-entry
                // arrays.
                val iconsupload = intArrayOf(
                    R.drawable.pan_kyc,
                    R.drawable.profile_second,
                    R.drawable.upload_cheque,
                    R.drawable.autoplay_icon
                )
                val icons = intArrayOf(
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic
                )
                var profile = IncompleteProfileModel(
                    icons[2],
                    iconsupload[2],
                    getString(R.string.incomplete_profile_doc_upload_txt),
                    false
                )
                profileList.add(profile)
                profile = IncompleteProfileModel(
                    icons[3],
                    iconsupload[3],
                    getString(R.string.incomplete_profile_autopay_header_txt),
                    false
                )
                profileList.add(profile)
            }
        } else if (Utils.getSelectedExchange(mSession) == "2") {
            // Exchange "2" always gets four rows, whatever fatcaReg holds: FATCA at 0, document
            // upload at 1, autopay at 2 and nominee authentication at 3. The text of the last row
            // is a literal rather than a string resource.
            val iconsupload = intArrayOf(
                R.drawable.pan_kyc,
                R.drawable.profile_second,
                R.drawable.fatca,
                R.drawable.upload_cheque,
                R.drawable.autoplay_icon,
                R.drawable.ic_nominee_authentication
            )
            val icons = intArrayOf(
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic
            )
            var profile = IncompleteProfileModel(
                icons[2],
                iconsupload[2],
                getString(R.string.incomplete_profile_fatca_desc_txt),
                false
            )
            profileList.add(profile)
            profile = IncompleteProfileModel(
                icons[3],
                iconsupload[3],
                getString(R.string.incomplete_profile_doc_upload_txt),
                false
            )
            profileList.add(profile)
            profile = IncompleteProfileModel(
                icons[4],
                iconsupload[4],
                getString(R.string.incomplete_profile_autopay_header_txt),
                false
            )
            profileList.add(profile)
            profile = IncompleteProfileModel(
                icons[5],
                iconsupload[5],
                "Nominee Authentication",
                false
            )
            profileList.add(profile)
        } else if (Utils.getSelectedExchange(mSession) == "3") {
            // Exchange "3" lists the document upload row at position 0 and autopay at 1.
            val iconsupload = intArrayOf(
                R.drawable.upload_cheque,
                R.drawable.autoplay_icon
            )
            val icons = intArrayOf(
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic
            )
            val profile = IncompleteProfileModel(
                icons[0],
                iconsupload[0],
                getString(R.string.incomplete_profile_doc_upload_txt),
                false
            )
            profileList.add(profile)
            // The autopay row is built inline and lands at position 1.
            profileList.add(IncompleteProfileModel(icons[1], iconsupload[1], getString(R.string.incomplete_profile_autopay_header_txt), false))
        }
        // One full refresh covers every branch above, including a branch that added nothing.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Maps a tapped row position to a screen by re-checking the same exchange and status
     * conditions that prepareIncompleteProfileData used. A position with no case does nothing.
     */
    override fun onProfileItemClick(pos: Int) {
        if (Utils.getSelectedExchange(mSession) == "1") {
            // Two rows in this case: 0 documents and 1 mandate list.
            if (mJSONObject.optString("fatcaReg").equals("Y", ignoreCase = true) &&
                mJSONObject.optString("activationStatus").equals("NO", ignoreCase = true)
            ) {
                when (pos) {
                    // Whichever value getHasSignatureScreen returns, the row starts
                    // DocSubmitActivity at stepNo 5 tagged profile, with domain, appid, nseid,
                    // result and the session's signFile.
                    0 -> if (mSession?.getHasSignatureScreen() == true) {
                        val signDocIntent =
                            Intent(this, DocSubmitActivity::class.java)
                        signDocIntent.putExtra("domain_name", mDomainName)
                        signDocIntent.putExtra(
                            "appid",
                            mJSONObject.optString("appid")
                        )
                        signDocIntent.putExtra(
                            "nseid",
                            mJSONObject.optString("nseid")
                        )
                        signDocIntent.putExtra("result", mJSONObject.toString())
                        signDocIntent.putExtra(
                            "signFile",
                            mSession?.getSignFileName()
                        )
                        signDocIntent.putExtra("stepNo", 5)
                        signDocIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(signDocIntent)
                    } else {
                        val docIntent =
                            Intent(this, DocSubmitActivity::class.java)
                        docIntent.putExtra("domain_name", mDomainName)
                        docIntent.putExtra("appid", mJSONObject.optString("appid"))
                        docIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                        docIntent.putExtra("result", mJSONObject.toString())
                        docIntent.putExtra("signFile", mSession?.getSignFileName())
                        docIntent.putExtra("stepNo", 5)
                        docIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(docIntent)
                    }

                    // The autopay row opens the mandate list, passing the JSON along.
                    1 -> {
                        val mandateListIntent =
                            Intent(this, MandateListActivity::class.java)
                        mandateListIntent.putExtra("result", mJSONObject.toString())
                        mandateListIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mandateListIntent)
                    }
                }
            } else if ((mJSONObject.optString("fatcaReg")
                    .equals("N", ignoreCase = true) ||
                mJSONObject.optString("fatcaReg")
                    .equals("null", ignoreCase = true)) &&
                mJSONObject.optString("activationStatus")
                    .equals("NO", ignoreCase = true)
            ) {
                // Three rows in this case: 0 FATCA onboarding, 1 documents and 2 mandate list.
                when (pos) {
                    0 ->

                        if (mSession!!.getExchangeNseBseMfu().equals("1")) {
                            val onBoard =
                                Intent(this, BrokerNseOnBoardingActivity::class.java)
                            onBoard.putExtra("domain_name", mDomainName)
                            onBoard.putExtra("result", mJSONObject.toString())
                            onBoard.putExtra("stepNo", 4)
                            onBoard.putExtra("iinid", mNseId)
                            onBoard.putExtra("fromNavigationPoint", "profileIncomplete")
                            startActivity(onBoard)
                        } else {
                            val onBoard =
                                Intent(this, OnBoardingActivity::class.java)
                            onBoard.putExtra("domain_name", mDomainName)
                            onBoard.putExtra("result", mJSONObject.toString())
                            onBoard.putExtra("stepNo", 4)
                            onBoard.putExtra("iinid", mNseId)
                            onBoard.putExtra("fromNavigationPoint", "profile")
                            startActivity(onBoard)
                        }

                    // Here row 1 is the document upload row, so it gets the same DocSubmitActivity
                    // launch as row 0 in the previous case.
                    1 -> if (mSession?.getHasSignatureScreen() == true) {
                        val signDocIntent =
                            Intent(this, DocSubmitActivity::class.java)
                        signDocIntent.putExtra("domain_name", mDomainName)
                        signDocIntent.putExtra(
                            "appid",
                            mJSONObject.optString("appid")
                        )
                        signDocIntent.putExtra(
                            "nseid",
                            mJSONObject.optString("nseid")
                        )
                        signDocIntent.putExtra(
                            "signFile",
                            mSession?.getSignFileName()
                        )
                        signDocIntent.putExtra("result", mJSONObject.toString())
                        signDocIntent.putExtra("stepNo", 5)
                        signDocIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(signDocIntent)
                    } else {
                        val docIntent =
                            Intent(this, DocSubmitActivity::class.java)
                        docIntent.putExtra("domain_name", mDomainName)
                        docIntent.putExtra("appid", mJSONObject.optString("appid"))
                        docIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                        docIntent.putExtra("signFile", mSession?.getSignFileName())
                        docIntent.putExtra("result", mJSONObject.toString())
                        docIntent.putExtra("stepNo", 5)
                        docIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(docIntent)
                    }

                    // The autopay row sits at position 2 in this case.
                    2 -> {
                        val mandateListIntent =
                            Intent(this, MandateListActivity::class.java)
                        mandateListIntent.putExtra("result", mJSONObject.toString())
                        mandateListIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mandateListIntent)
                    }
                }
            } else if ((mJSONObject.optString("fatcaReg")
                    .equals("Y", ignoreCase = true) ||
                mJSONObject.optString("fatcaReg")
                    .equals("null", ignoreCase = true)) &&
                mJSONObject.optString("activationStatus")
                    .equals("YES", ignoreCase = true)
            ) {
                // Once the profile is activated, rows 0 and 1 (FATCA and documents) count as done
                // and show a snackbar. Only the autopay row at 2 opens a screen.
                when (pos) {
                    0, 1 -> {
                        UtilityKotlin.onSnackFailureWithoutAction(
                            binding.rvIncompleteProfile,
                            "You already completed this step", this
                        )
                    }

                    2 -> {
                        val mandateListIntent =
                            Intent(this, MandateListActivity::class.java)
                        mandateListIntent.putExtra("result", mJSONObject.toString())
                        mandateListIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mandateListIntent)
                    }
                }
            } else if (mJSONObject.optString("fatcaReg")
                    .equals("Y", ignoreCase = true) &&
                mJSONObject.optString("activationStatus")
                    .equals("YES", ignoreCase = true)
            ) {
                // Same handling as the case above: rows 0 and 1 show a snackbar and row 2 opens
                // the mandate list.
                when (pos) {
                    0, 1 -> {
                        UtilityKotlin.onSnackFailureWithoutAction(
                            binding.rvIncompleteProfile,
                            "You already completed this step", this
                        )
                    }

                    2 -> {
                        val mandateListIntent =
                            Intent(this, MandateListActivity::class.java)
                        mandateListIntent.putExtra("result", mJSONObject.toString())
                        mandateListIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mandateListIntent)
                    }
                }
            }
        } else if (Utils.getSelectedExchange(mSession) == "2") {
            // Four positions that match the exchange "2" builder: 0 FATCA, 1 documents, 2 mandate
            // list and 3 nominee authentication.
            when (pos) {
                // The FATCA row shows a snackbar when fatcaReg is Y, ignoring case. Otherwise it
                // opens onboarding at stepNo 4, sending mNseId (uccid for this exchange) as both
                // bseid and iinid.
                0 -> if (mJSONObject.optString("fatcaReg")
                        .equals("Y", ignoreCase = true)
                ) {
                    UtilityKotlin.onSnackFailureWithoutAction(
                        binding.rvIncompleteProfile,
                        "You already completed this step", this
                    )
                } else {
                    val onBoard = Intent(this, OnBoardingActivity::class.java)
                    onBoard.putExtra("domain_name", mDomainName)
                    onBoard.putExtra("result", mJSONObject.toString())
                    onBoard.putExtra("stepNo", 4)
                    onBoard.putExtra("bseid", mNseId)
                    onBoard.putExtra("iinid", mNseId)
                    onBoard.putExtra("fromNavigationPoint", "profile")
                    startActivity(onBoard)
                }
                1 -> if (mSession?.getHasSignatureScreen() == true) {
                    val signDocIntent =
                        Intent(this, DocSubmitActivity::class.java)
                    signDocIntent.putExtra("domain_name", mDomainName)
                    signDocIntent.putExtra("appid", mJSONObject.optString("appid"))
                    // Inside this branch the selected exchange is "2", so the nseid extra carries
                    // the bseid value.
                    if (Utils.getSelectedExchange(
                            mSession
                        ) == "1"
                    ) {
                        signDocIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                    } else if (Utils.getSelectedExchange(
                            mSession
                        ) == "2"
                    ) {
                        signDocIntent.putExtra("nseid", mJSONObject.optString("bseid"))
                    }
                    signDocIntent.putExtra("signFile", mSession?.getSignFileName())
                    signDocIntent.putExtra("result", mJSONObject.toString())
                    signDocIntent.putExtra("stepNo", 5)
                    signDocIntent.putExtra("fromNavigationPoint", "profile")
                    startActivity(signDocIntent)
                } else {
                    val docIntent = Intent(this, DocSubmitActivity::class.java)
                    docIntent.putExtra("domain_name", mDomainName)
                    docIntent.putExtra("appid", mJSONObject.optString("appid"))
                    // As above, the nseid extra here takes bseid from the JSON.
                    if (Utils.getSelectedExchange(
                            mSession
                        ) == "1"
                    ) {
                        docIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                    } else if (Utils.getSelectedExchange(
                            mSession
                        ) == "2"
                    ) {
                        docIntent.putExtra("nseid", mJSONObject.optString("bseid"))
                    }
                    docIntent.putExtra("signFile", mSession?.getSignFileName())
                    docIntent.putExtra("result", mJSONObject.toString())
                    docIntent.putExtra("stepNo", 5)
                    docIntent.putExtra("fromNavigationPoint", "profile")
                    startActivity(docIntent)
                }

                2 -> {
                    val mandateListIntent = Intent(this, MandateListActivity::class.java)
                    mandateListIntent.putExtra("result", mJSONObject.toString())
                    mandateListIntent.putExtra("fromNavigationPoint", "profile")
                    startActivity(mandateListIntent)
                }
                // The nominee authentication row exists only in the exchange "2" list.
                3 -> {
                    val nomineeAuthIntent =
                        Intent(this, NomineeAuthBseActivity::class.java)
                    // NomineeAuthBseActivity receives the JSON under resultBse and also gets
                    // comefrom set to incomplete, besides the usual navigation tag.
                    nomineeAuthIntent.putExtra("resultBse", mJSONObject.toString())
                    nomineeAuthIntent.putExtra("fromNavigationPoint", "profile")
                    nomineeAuthIntent.putExtra("comefrom", "incomplete")
                    startActivity(nomineeAuthIntent)
                }
            }
        } else if (Utils.getSelectedExchange(mSession) == "3") {
            // Positions 0 (documents) and 1 (autopay) exist for exchange "3".
            when (pos) {
                // The document row here skips the signature-screen check and opens
                // DocSubmitActivity directly at stepNo 5.
                0 -> {
                    val docIntent =
                        Intent(this, DocSubmitActivity::class.java)
                    docIntent.putExtra("domain_name", mDomainName)
                    docIntent.putExtra("appid", mJSONObject.optString("appid"))
                    // Within this branch only the "3" test matches, so the nseid extra carries
                    // canNumber.
                    if (Utils.getSelectedExchange(mSession) == "1") {
                        docIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                    } else if (Utils.getSelectedExchange(mSession) == "2") {
                        docIntent.putExtra("nseid", mJSONObject.optString("bseid"))
                    } else if (Utils.getSelectedExchange(mSession) == "3") {
                        docIntent.putExtra(
                            "nseid",
                            mJSONObject.optString("canNumber")
                        )
                    }
                    docIntent.putExtra("signFile", mSession?.getSignFileName())
                    docIntent.putExtra("result", mJSONObject.toString())
                    docIntent.putExtra("stepNo", 5)
                    docIntent.putExtra("fromNavigationPoint", "profile")
                    startActivity(docIntent)
                }
                // The autopay row at position 1 opens the mandate list, like the autopay rows in
                // the other cases.
                1 -> {
                    val mandateListIntent = Intent(this, MandateListActivity::class.java)
                    mandateListIntent.putExtra("result", mJSONObject.toString())
                    mandateListIntent.putExtra("fromNavigationPoint", "profile")
                    startActivity(mandateListIntent)
                }
            }
        }
    }
}
