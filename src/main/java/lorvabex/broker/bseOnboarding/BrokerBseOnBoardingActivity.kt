/*
 * Runs a five-step onboarding flow in one activity by swapping step fragments into a single
 * container and restyling a stepper bar and the toolbar title for whichever step is shown. The
 * starting step comes from the "stepNo" of a JSON "result" intent extra, adjusted by whether a
 * "bseID" extra is present. The public callCreateUccStep...Api methods each post a JSON body
 * through one shared Volley queue, record request and response in a local database on success,
 * merge fields into the shared mJSONObject and mBundle, and then move on by passing the server's
 * next step number, minus one, to initiateUiSetup. Back navigation is decided per step rather than
 * by plain back-stack popping. After step one a KYC dialog may interrupt the flow and lead to a
 * video KYC screen, and a confirmation dialog can hand over to the document submission activity.
 */
package lorvabex.broker.bseOnboarding

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.BrokerBseOnboradingActivityBinding

import lorvabex.activity.AppApplication
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.onboarding.VideoKycActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar

import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnFragmentChangeListener through replaceFragments, which is the single entry point
 * that both loads a step fragment and restyles the stepper for it. mStepNoToProceed, mJSONObject
 * and mBundle form the shared flow state: every API success handler updates them and then
 * re-enters initiateUiSetup.
 */
class BrokerBseOnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    /**
     * Zero-based fragment index from 0 to 4, as accepted by replaceFragments. Values that come
     * from the server or the intent are shifted by one before they are stored here.
     */
    private var mStepNoToProceed = 0
    /**
     * Accumulated profile JSON, first parsed from the "result" extra and then extended by the step
     * handlers. It is lateinit, so it must be set by getDataFromBundle before any API callback
     * writes into it.
     */
    private lateinit var mJSONObject: JSONObject
    private lateinit var binding: BrokerBseOnboradingActivityBinding
    var mSession: AppSession? = null
    /**
     * One Bundle instance is handed to every new fragment as its arguments, so keys such as
     * "result", "appid" and "actionType" pile up across steps and later puts overwrite earlier
     * ones.
     */
    lateinit var mBundle: Bundle
    var mRequestCount = 0
    /**
     * String snapshot of mJSONObject, taken when step one succeeds and later passed to the KYC
     * dialog and the video KYC screen.
     */
    private var mResultData = ""
    private var mNavFrom = ""
    /**
     * The "uccid" read from the launch extra. callCreateUccStepFourApi falls back to it when its
     * caller passes an empty id.
     */
    private lateinit var mUccId: String
    /**
     * One progress indicator shared by every API call. Each handler closes it through its dialog
     * property rather than through a method on the bar itself.
     */
    val progressBar = CustomProgressBar()
    /**
     * Assigned in onCreate. insertApiData dereferences it with !!, so logging only works after
     * onCreate has run.
     */
    private var db: ApiDataBase? = null
    /**
     * Holds the KYC dialog created by callKYCDialog, so that callVideoKycBseApi can dismiss it
     * when the KYC call succeeds. That call is only started from this dialog's proceed button.
     */
    private lateinit var dialog: Dialog
    /**
     * Set only when step one succeeds. onBackPressed reads it to decide whether leaving step two
     * closes the activity or returns to step one.
     */
    private var mKycStatusFromApi = ""
    private var mRequestQueue: RequestQueue? = null

    /**
     * Creates the Volley queue on first use and caches it, so every request made by this activity
     * goes through the same queue, which onDestroy later stops.
     */
    private fun getRequestQueue(): RequestQueue =
        mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }

    /**
     * Builds one log record for an API exchange and gives the insert to the diskIO executor
     * instead of running it on the calling thread. Nothing is reported back, so a failed insert
     * does not affect the flow.
     */
    private fun insertApiData( url: String,
                               req: String,
                               res: String,
                               step: String,
                               dateTime: String,
                               endPoint: String) {
        val data = ApiDataModel(url, req, res, step, dateTime, endPoint)
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(data)
        }
    }


    /**
     * Back handling depends on which step fragment is in the container, because moving to an
     * earlier step loads a new fragment rather than popping the back stack.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_main_container)
        // Number of back-stack entries. It is used only when the visible fragment is none of the
        // five step classes.
        val i = supportFragmentManager.backStackEntryCount
        when (fragment) {
            is Step1PanKycBrokerBse -> {
                finish()
            }
            is Step2PersonalInfoBrokerBse -> {
                // When the KYC status is "0", empty or "null", back closes the activity. Any other
                // value, for example "1", reloads step one. Because the status is only stored when
                // step one succeeds here, a flow resumed directly at step two always finishes on
                // back.
                if(mKycStatusFromApi.equals("0",true) || mKycStatusFromApi == ""
                            || mKycStatusFromApi.equals("null",true)){
                    finish()
                }else{
                    replaceFragments(0,mBundle)
                }
            }
            is Step3NomineeBrokerClientBse -> {
                // Marks the shared bundle with actionType "editStep2" before step two is loaded
                // again, so that fragment receives that flag in its arguments.
                mBundle.putString("actionType", "editStep2")
                replaceFragments(1, mBundle)
            }
            is Step4BankDetailBrokerBse -> {
                // Same pattern for stepping back from bank details: the bundle carries actionType
                // "editStep3" and the nominee step is loaded again.
                mBundle.putString("actionType", "editStep3")
                replaceFragments(2, mBundle)
            }
            is Step5FatcaBrokerBse -> {
                finish()
            }
            else ->
                if (i == 1) {
                    finish()
                } else {
                    super.onBackPressed()
                }
        }
    }

    /**
     * Order matters here: the binding must exist before getDataFromBundle triggers
     * initiateUiSetup, which styles views through it. The session and mBundle must be ready too,
     * because getDataFromBundle reads mSession!! and writes into mBundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.broker_bse_onborading_activity)
        db = ApiDataBase.getInstance(applicationContext)
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        getDataFromBundle()
        // The toolbar arrow goes through the same step-aware back logic as the system back button.
        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers when the activity is destroyed. The queue only exists if a
        // request was ever made.
        mRequestQueue?.stop()
        super.onDestroy()
    }

    /**
     * Reads the launch extras, derives the starting step and fills mBundle, then shows the first
     * fragment. It runs once, from onCreate.
     */
    private fun getDataFromBundle() {
        val mIntent: Intent = intent

        val mResultExtra: String? = mIntent.getStringExtra("result")
        // A missing extra turns into the text "null" through toString(), so an absent extra and a
        // literal "null" both give an empty JSONObject. An empty JSONObject in turn gives stepNo
        // 0, which is step one.
        mJSONObject = if (!TextUtils.isEmpty(mResultExtra
                .toString()) && !mResultExtra.toString()
                .equals("null", ignoreCase = true)) {
            JSONObject(mResultExtra.toString())
        } else {
            JSONObject()
        }
        mStepNoToProceed = mJSONObject.optInt("stepNo")
        // With a BSE id the flow moves past the stored step; otherwise later steps are resumed one step back
        if (mIntent.hasExtra("bseID")) {
            mStepNoToProceed++

        } else {
            // Examples: stepNo 3 with a bseID becomes 4 (FATCA). stepNo 4 without one becomes 3
            // (bank details). stepNo 2 without one stays 2 (nominee). stepNo 4 with a bseID
            // becomes 5, which initiateUiSetup sends to step one.
            if (mStepNoToProceed >= 4) {
                mStepNoToProceed -= 1
            }
        }
        mUccId = mJSONObject.optString("uccid")
        // mSession must already be set; onCreate assigns it before this method runs.
        mBundle.putString("domain_name", mSession!!.userBrokerDomain)
        mBundle.putString("result", mJSONObject.toString())
        mBundle.putString("cameFrom", mNavFrom)
        mBundle.putString("appid", mJSONObject.optString("appid"))
        // The BSE id of a profile resumed at FATCA: the bseID extra, else the profile's own.
        mBundle.putString("bseid", mIntent.getStringExtra("bseID") ?: mJSONObject.optString("bseid"))
        // The adjusted step number is also passed to the fragments under "stepNo".
        mBundle.putInt("stepNo", mStepNoToProceed)
        initiateUiSetup(mStepNoToProceed, mBundle)

    }

    /**
     * Maps indices 0 to 4 directly onto replaceFragments. Anything else, including -1 from a
     * server stepNo of 0 minus one, or 5 from a bseID increment, falls back to step one.
     */
    private fun initiateUiSetup(mStepNo: Int, bundle: Bundle) {
        when (mStepNo) {
            0 ->
                replaceFragments(0, bundle)
            1 ->
                replaceFragments(1, bundle)
            2 ->
                replaceFragments(2, bundle)
            3 ->
                replaceFragments(3, bundle)
            4 -> replaceFragments(4, bundle)
            else -> {
                replaceFragments(0, bundle)
            }
        }
    }

    /**
     * Replaces the container's content and records the change on the back stack with a fade
     * transition. commit() schedules the change rather than applying it immediately.
     */
    private fun loadFragment(mFragment: Fragment) {
        // load fragment
        val transaction: FragmentTransaction = supportFragmentManager
            .beginTransaction()
        transaction.replace(R.id.fl_main_container, mFragment)
            .addToBackStack(null)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.commit()
    }

    /**
     * Pairs each step fragment with the matching stepper styling. An id outside 0 to 4 loads
     * nothing and leaves the styling unchanged.
     */
    override fun replaceFragments(fragmentId: Int, bundle: Bundle?) {
        when (fragmentId) {
            0 -> {
                val mFragment = Step1PanKycBrokerBse()
                // Arguments are attached before the transaction so the new fragment has them from
                // its first lifecycle callback.
                mFragment.arguments = bundle
                loadFragment(mFragment)
                onStepOneProceed()
            }
            1 -> {
                val mFragment = Step2PersonalInfoBrokerBse()
                mFragment.arguments = bundle
                loadFragment(mFragment)
                onStepTwoProceed()
            }
            2 -> {
                val mFragment = Step3NomineeBrokerClientBse()
                mFragment.arguments = bundle
                loadFragment(mFragment)
                onStepThreeProceed()

            }
            3 -> {
                val mFragment = Step4BankDetailBrokerBse()
                mFragment.arguments = bundle
                loadFragment(mFragment)
                onStepFourProceed()
            }
            4 -> {
                val mFragment = Step5FatcaBrokerBse()
                mFragment.arguments = bundle
                loadFragment(mFragment)
                onStepFiveProceed()

            }
        }
    }
    /**
     * Step one: only the first circle and its connector are filled with colorPrimary. Every later
     * step is reset explicitly.
     */
    private fun onStepOneProceed() {
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.toolBar_title_on_boarding_pan)
        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep1.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal1.setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep1.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorWhite
        ))

        // Steps two to five are reset to white because the same views keep the colours of
        // whichever step was styled before. Going back from step four would otherwise leave them
        // filled.
        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep2.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal2.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            ))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep2.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary
        ))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep3.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal3.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            ))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep3.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary
        ))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep4.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal4.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            ))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep4.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary
        ))

        // Step five has no connector after it, so only its circle and label change.
        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep5.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep5.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary
        ))
    }

    /**
     * Step two fills circles and connectors one and two, and resets three to five to white with
     * primary-coloured labels.
     */
    private fun onStepTwoProceed() {
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.toolBar_title_on_boarding_personal)

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep1.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal1.setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary))

        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep1.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorWhite))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep2.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal2.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep2.setTextColor(ContextCompat.getColor(
            this,
            R.color.white))

        // Reset from step three onward, for the same reason as in onStepOneProceed.
        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep3.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal3.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep3.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep4.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal4.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep4.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep5.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep5.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary))

    }

    /**
     * Step three fills the first three steps and resets steps four and five.
     */
    private fun onStepThreeProceed() {
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.toolBar_title_on_boarding_nominee_details)
        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep1.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))

        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal1.setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary))

        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep1.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorWhite))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep2.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal2.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep2.setTextColor(ContextCompat.getColor(
            this,
            R.color.white))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep3.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal3.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep3.setTextColor(ContextCompat.getColor(
            this,
            R.color.white))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep4.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal4.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep4.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep5.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep5.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary))

    }
    /**
     * Step four fills the first four steps and leaves only step five in the white state.
     */
    private fun onStepFourProceed() {
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.toolBar_title_on_boarding_bank_details)
        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep1.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal1.setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary))

        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep1.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorWhite))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep2.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal2.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep2.setTextColor(ContextCompat.getColor(
            this,
            R.color.white))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep3.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal3.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep3.setTextColor(ContextCompat.getColor(
            this,
            R.color.white))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep4.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal4.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep4.setTextColor(ContextCompat.getColor(
            this,
            R.color.white))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep5.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep5.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorPrimary))

    }
    /**
     * The FATCA step fills all five circles and connectors, so nothing needs resetting.
     */
    private fun onStepFiveProceed() {
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.toolBar_title_on_boarding_fatca)
        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep1.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal1.setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary))

        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep1.setTextColor(ContextCompat.getColor(
            this,
            R.color.colorWhite))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep2.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal2.setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep2.setTextColor(ContextCompat.getColor(
            this,
            R.color.white))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep3.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal3.setBackgroundColor(
                ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep3.setTextColor(ContextCompat.getColor(
                this,
                R.color.white))

        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep4.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvHorizontal4.setBackgroundColor(
                ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep4.setTextColor(ContextCompat.getColor(
                this,
                R.color.white))

        // The last circle is filled and its label turned white only in this state.
        binding.contentOnBoarding.contentOnBoardingSteppers.fabStep5.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        binding.contentOnBoarding.contentOnBoardingSteppers.tvStep5.setTextColor(ContextCompat.getColor(
                this,
                R.color.white))

    }



    /**
     * Shows a Material dialog with the given title and message. The second label is used for a
     * neutral button, not a negative one. Both button listeners are empty, so a press only closes
     * the dialog. The UCC handlers use this for responses with status -1.
     */
    fun showDialogMessage(
        mTitle: String, mMessage: String,
        mPositive: String, mNegative: String
    ) {
        MaterialAlertDialogBuilder(this, R.style.CutShapeTheme)
            .setTitle(mTitle)
            .setMessage(mMessage)
            .setPositiveButton(mPositive) { dialog, which ->
            }
            .setNeutralButton(mNegative) { dialog, which ->
            }
            .show()
    }
    /**
     * Plays a circular reveal of the dialog's R.id.dialog view, centred near the activity's
     * floating action button.
     */
    private fun revealShow(dialogView: View, dialog: Dialog) {
        val revealInfo = dialogView.findViewById<View>(R.id.dialog)
        val cx = revealInfo.width
        val cy = revealInfo.height
        // The radius is the view's diagonal, for example 300 by 400 px gives 500, so the circle
        // grows to the full span of the view.
        val finalRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toInt()
        val fabx = binding.fab.x
        val fabLoc = IntArray(2)
        // The centre x is the fab's horizontal midpoint. The centre y is 56 px below the fab's
        // bottom edge.
        fabLoc[0] = (fabx + binding.fab.width/2).toInt()
        fabLoc[1] = binding.fab.y.toInt() + binding.fab.height + 56

        // Circular reveal animators exist only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val anim = ViewAnimationUtils.createCircularReveal(revealInfo, fabLoc[0], fabLoc[1],
                    0f, finalRadius.toFloat())
            // The view is made visible before the animation starts so the growing circle is drawn.
            revealInfo.visibility = View.VISIBLE
            anim.duration = 700
            anim.start()
        } else {
            TODO("VERSION.SDK_INT < LOLLIPOP")
        }
    }
    /**
     * Shows a confirmation dialog with the given message. Its button2 leaves the flow for the
     * document submission activity, carrying mBseId as "bseid".
     */
    fun showAccountConfirmationDialog(mMessage: String,mBseId:String){
        val view = View.inflate(this, R.layout.dialog_broker_bse_profile_confirmation, null)
        val dialog = Dialog(this@BrokerBseOnBoardingActivity,R.style.MyAlertDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.findViewById<ImageView>(R.id.iv_back_conf_profile).visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.textView20).visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.textView23).text = mMessage
        val cancelBtn = dialog.findViewById<Button>(R.id.button2)
        // The reveal is started from the show listener, so it runs once the dialog has been shown
        // rather than while it is still being built.
        dialog.setOnShowListener {
            revealShow(view, dialog)
        }
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // The back key does not cancel the dialog. It runs the activity's step-aware
                // onBackPressed, and returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed()
                    return true
                }

                return false
            }
        })
        // A transparent window background lets only the layout's own shapes show around the
        // revealed content.
        dialog.window!!.setBackgroundDrawable((ColorDrawable(Color.TRANSPARENT)))
        dialog.show()
        cancelBtn.setOnClickListener(View.OnClickListener { view1: View? ->
            revealShow(view, dialog)
            dialog.dismiss()
            val intent = Intent(this, BrokerBse_DocSubmitActivity::class.java)
            // NEW_TASK together with CLEAR_TASK makes the submission screen the root of a fresh
            // task, removing this activity and any below it. finish() ends this one explicitly as
            // well.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION

            // A local bundle that shadows the field, carrying only the BSE id to the next screen.
            val mBundle = Bundle()
            mBundle.putString("bseid",mBseId)
            intent.putExtras(mBundle)
            startActivity(intent)
            finish()
        })
    }
    /**
     * Shows a full-screen KYC choice after step one when the KYC status is not "0". The dialog is
     * kept in the dialog field so that a successful callVideoKycBseApi can dismiss it.
     */
    fun callKYCDialog(
        mMail: String,
        mMobile: String,
        mAppId: String,
        mName: String,
        mRedirectUrl: String,
        mResultData: String,
        mBundle: Bundle
    ) {
        dialog = Dialog(this, R.style.Theme_AppCompat_Light)
        dialog.setContentView(R.layout.dialog_video_kyc)
        val tvEmail = dialog.findViewById<TextView>(R.id.TvEmail)
        val tvMobile = dialog.findViewById<TextView>(R.id.TvMobile)
        val mTvInfo = dialog.findViewById<TextView>(R.id.info)
        val later_btn = dialog.findViewById<View>(R.id.later_btn)
        // "Later" skips KYC: it closes the dialog and shows the step that step one's response
        // selected.
        later_btn.setOnClickListener(
            View.OnClickListener { view: View?->
                dialog.dismiss()
                initiateUiSetup(mStepNoToProceed, mBundle)

            })

        val verifyPlan = dialog.findViewById<View>(R.id.proceed_btn)
        // "Proceed" starts the video KYC request and leaves the dialog open; callVideoKycBseApi
        // closes it only when that request succeeds. The session name is sent as the username,
        // next to the investor name passed in.
        verifyPlan.setOnClickListener(
            View.OnClickListener { view: View? ->
                callVideoKycBseApi(
                    mMail,
                    mMobile,
                    mAppId,
                    mSession!!.name,
                    mName,
                    mRedirectUrl,
                    mResultData
                )
            })
        mTvInfo.text =
            "You can also contact " + getString(R.string.app_name) + " for KYC at:"
        // The contact lines show the session's email and phone, not the mMail and mMobile
        // arguments, which go to the API.
        tvEmail.text = mSession?.userEmail
        tvMobile.text = mSession?.telNumber
        dialog.setCancelable(true)
        dialog.setOnDismissListener { dialog1: DialogInterface? -> }
        dialog.show()
    }
    /**
     * Posts the step-one form to the create-UCC endpoint. On success it copies the submitted
     * identity fields into mJSONObject, stores the KYC status, and either moves to the server's
     * next step or shows the KYC dialog first.
     */
    fun callCreateUccStepOneApi(mKycStatus:String,jsonObject: JSONObject){
        progressBar.show(this,"Saving your Details...",R.drawable.ic_form_submit)
        // Every UCC step builds its endpoint the same way: the broker domain and hosting path from
        // the session, followed by the Config path.
        val url = "https://"+mSession!!.userBrokerDomain + mSession!!.hostingPath+ Config.BROKER_CREATE_UCC
        val response:Response.Listener<JSONObject> = Response.Listener { response ->
            try {
                progressBar.dialog?.dismiss()
                val status = response.optInt("status")
                // Status 0 is the only success. The exchange is logged before the result object is
                // checked.
                if (status == 0) {
                    val mObject = response.optJSONObject("result")
                    val req = jsonObject.toString()
                    val resp = mObject.toString()
                    val timeDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                    insertApiData(url,req,resp,"Onboarding Step 1",timeDate, Config.BSE_CREATE_UCC_API)
                    if (mObject!= null){
                        val uccId = mObject.optString("uccid")
                        var redirect_url = ""
                        // The redirect URL ends with the new uccid, so the video KYC flow can
                        // return to this application.
                        redirect_url = "https://"+mSession?.userBrokerDomain + ".onboarding.example/"+Config.REDIRECT_URL+uccId
                        mJSONObject.put("investorName",jsonObject.optString("investorName"))
                        mJSONObject.put("email",jsonObject.optString("email"))
                        // The request's "mobile" value is stored under "mobileNo" in the shared
                        // profile.
                        mJSONObject.put("mobileNo",jsonObject.optString("mobile"))
                        mJSONObject.put("firstHolderPAN",jsonObject.optString("firstHolderPAN"))
                        mJSONObject.put("dob",jsonObject.optString("dob"))
                        mJSONObject.put("taxStatusCode",jsonObject.optString("taxStatusCode"))
                        mBundle.putString("result", mJSONObject.toString())
                        mBundle.putString("mKycStatus", mKycStatus)
                        // Keeping the status lets onBackPressed decide later whether leaving step
                        // two goes back to step one.
                        mKycStatusFromApi = mKycStatus
                        mResultData = mJSONObject.toString()
                        mBundle.putString("iinid", mObject.optString("uccid"))
                        mBundle.putString("appid", mObject.optString("appid"))
                        // The server's stepNo is one-based. For example, stepNo 2 becomes index 1,
                        // which is personal info.
                        mStepNoToProceed = mObject.optInt("stepNo")
                        mStepNoToProceed -= 1
                        // Only a status of exactly "0" (case-insensitive) goes straight on. Any
                        // other value, including an empty one, shows the KYC dialog first.
                        if (mKycStatus.equals("0",true)){
                            initiateUiSetup(mStepNoToProceed, mBundle)
                        }else{
                            val mMail = jsonObject.optString("email")
                            val mMobile = jsonObject.optString("mobile")
                            val mAppId = mObject.optString("appid")
                            val mName = jsonObject.optString("investorName")
                            callKYCDialog(mMail,mMobile,mAppId,mName,redirect_url,mResultData,mBundle)
                        }
                    }else{
                        val mMessage = response.optString("message")
                        UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                        progressBar.dialog?.dismiss()
                    }
                }else{
                    progressBar.dialog?.dismiss()
                    // This session flag is set on any non-zero status, before the -1 case and
                    // other failures are told apart.
                    mSession?.firstStepCompleted = true
                    // Status -1 gets a modal message dialog. Any other failure status gets a
                    // snackbar on the app bar.
                    if (response.optInt("status") == -1) {
                        val mMessage = response.optString("message")
                        showDialogMessage("Message",mMessage,"Ok","Cancel")
                    } else {
                        val mMessage = response.optString("message")
                        UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                    }
                }
            } catch (e: Exception) {
                // Any exception in the handler is only printed. The progress dialog has already
                // been dismissed at the top of the handler.
                e.printStackTrace()
            }
        }
        // Handles transport and HTTP failures: it hides the progress dialog and re-enables touches
        // on the window before reporting.
        val error: Response.ErrorListener = Response.ErrorListener { error ->
            progressBar.dialog?.dismiss()
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            // With a response body, the body is parsed as JSON and its "error" field is shown. A
            // body that is not JSON throws JSONException, which is caught and printed.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // for getting status code
                progressBar.dialog?.dismiss()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                val body: String? = error.networkResponse.data?.let { String(it) }
                // The VolleyError is built from the body, so its message is non-null whenever the
                // body is. That makes the check below pass for any body that was read.
                val err = VolleyError(body)
                try {
                    if (err.message != null) {
                        val error = JSONObject(body!!).optString("error")
                        UtilityKotlin.onSnackFailure(binding.appbar, error, this)

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                UtilityKotlin.showSnack(
                    this,
                    this.getString(R.string.no_internet)
                )
            }
        }
        // The url is passed wrapped in a Ref.ObjectRef holder whose element is set to it.
        val request = UccStepOneJsonObjectRequest(Ref.ObjectRef<String>().apply { element = url }, jsonObject , this, response, error)
        // A timeout of 50000 ms applies per attempt. retry() rethrows on every path, so Volley
        // never sends a second attempt whatever the reported count, and the error goes straight to
        // the error listener.
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // On HTTP 401 the application first shows its common session-expired dialog, then
                // the error is still delivered to the listener below.
                if (error.networkResponse?.statusCode == 401) {
                    val application = application as AppApplication
                    application.showCommonDailog(this@BrokerBseOnBoardingActivity, this@BrokerBseOnBoardingActivity.getString(R.string.txt_session_expired), this@BrokerBseOnBoardingActivity.getString(
                        R.string.txt_please_login_again_for_continue
                    ), "sessionExpired")
                }
                throw error
            }
        }
        // Each call reuses the activity's single request queue.
        val requestQueue = getRequestQueue()
        requestQueue.add(request)
    }
    /**
     * Posts the step-two form. On success it copies the six address fields into mJSONObject and
     * moves to the step the server returns.
     */
    fun callCreateUccStepTwoApi(jsonObject: JSONObject){
        progressBar.show(this,"Saving your  details...",R.drawable.ic_form_submit)
        val url = "https://"+mSession!!.userBrokerDomain + mSession!!.hostingPath+ Config.BROKER_CREATE_UCC
        try {
            val response:Response.Listener<JSONObject> = Response.Listener { response ->
                try {
                    progressBar.dialog?.dismiss()
                    val status = response.optInt("status")
                    if (status == 0) {
                        val req = jsonObject.toString()
                        // The logged response is the "result" value taken as text, not the whole
                        // response.
                        val resp = response.optString("result").toString()
                        val timeDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                        insertApiData(url,req,resp,"Onboarding Step 2",timeDate, Config.BSE_CREATE_UCC_API)
                        val result = response.optJSONObject("result")

                        if (result!= null){
                            mBundle.putString("iinid", result.optString("uccid"))
                            mBundle.putString("appid", result.optString("appid"))
                            mJSONObject.put("address1",jsonObject.optString("address1"))
                            mJSONObject.put("address2",jsonObject.optString("address2"))
                            mJSONObject.put("address3",jsonObject.optString("address3"))
                            mJSONObject.put("pincode",jsonObject.optString("pincode"))
                            mJSONObject.put("city",jsonObject.optString("city"))
                            mJSONObject.put("state",jsonObject.optString("state"))
                            mBundle.putString("result", mJSONObject.toString())
                            // Same one-based to zero-based shift as step one. For example, stepNo
                            // 3 becomes the nominee step.
                            mStepNoToProceed = result.optInt("stepNo")
                            mStepNoToProceed -= 1
                            initiateUiSetup(mStepNoToProceed, mBundle)
                        }else{
                            val mMessage = response.optString("message")
                            UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                            progressBar.dialog?.dismiss()
                        }
                    }else{
                        progressBar.dialog?.dismiss()
                        // As in step one, status -1 gets a dialog and other failure statuses get a
                        // snackbar.
                        if (response.optInt("status") == -1) {
                            val mMessage = response.optString("message")
                            showDialogMessage("Message",mMessage,"Ok","Cancel")
                        } else {
                            val mMessage = response.optString("message")
                            UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val error: Response.ErrorListener = Response.ErrorListener { error ->
                progressBar.dialog?.dismiss()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // for getting status code
                    progressBar.dialog?.dismiss()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    val body: String? = error.networkResponse.data?.let { String(it) }
                    val err = VolleyError(body)
                    try {
                        if (err.message != null) {
                            val error = JSONObject(body!!).optString("error")
                            UtilityKotlin.onSnackFailure(binding.appbar, error, this)

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.showSnack(
                        this,
                        this.getString(R.string.no_internet)
                    )
                }
            }
            val request = UccStepTwoJsonObjectRequest(Ref.ObjectRef<String>().apply { element = url }, jsonObject , this, response, error)
            request.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        val application = application as AppApplication
                        application.showCommonDailog(this@BrokerBseOnBoardingActivity, this@BrokerBseOnBoardingActivity.getString(R.string.txt_session_expired), this@BrokerBseOnBoardingActivity.getString(
                            R.string.txt_please_login_again_for_continue
                        ), "sessionExpired")
                    }
                    throw error
                }
            }
            val requestQueue = getRequestQueue()
            requestQueue.add(request)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    /**
     * Adds stepNo, taxStatusCode and uccid directly into the caller's nominee JSON, tags it with a
     * componentForLoader object whose componentName is "nomineeDetails", and posts it.
     */
    fun callCreateUccStepThreeApi(mStepNo:Int,taxStatusCode:String,mUccId:String,mNomineeJson:JSONObject){
        progressBar.show(this,"Saving your nominee details...",R.drawable.ic_form_submit)
        val url = "https://"+mSession!!.userBrokerDomain + mSession!!.hostingPath+ Config.BROKER_CREATE_UCC
        try {
            mNomineeJson.put("stepNo",mStepNo)
            mNomineeJson.put("taxStatusCode",taxStatusCode)
            mNomineeJson.put("uccid",mUccId)
            val componentForLoader = JSONObject()
            val componentName = JSONObject()
            componentName.put("componentName","nomineeDetails")
            mNomineeJson.put("componentForLoader", componentName)
            val response:Response.Listener<JSONObject> = Response.Listener { response ->
                try {
                    progressBar.dialog?.dismiss()
                    val status = response.optInt("status")
                    if (status == 0) {
                        val result = response.optJSONObject("result")
                        val req = mNomineeJson.toString()
                        val resp = response.optString("result").toString()
                        val timeDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                        insertApiData(url,req,resp,"Onboarding Step 3",timeDate, Config.BSE_CREATE_UCC_API)
                        if (result!= null){
                            mBundle.putString("iinid", result.optString("uccid"))
                            mBundle.putString("appid", result.optString("appid"))
                            // The nominee data is not merged into mJSONObject; the bundle's
                            // "result" is refreshed with the profile as it stands.
                            mBundle.putString("result", mJSONObject.toString())
                            mStepNoToProceed = result.optInt("stepNo")
                            mStepNoToProceed -= 1
                            initiateUiSetup(mStepNoToProceed, mBundle)
                        }else{
                            val mMessage = response.optString("message")
                            UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                            progressBar.dialog?.dismiss()
                        }
                    }else{
                        progressBar.dialog?.dismiss()
                        // Unlike steps one and two, every non-zero status here gets a snackbar
                        // with the response's "message".
                        val mMessage = response.optString("message")
                        UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val error: Response.ErrorListener = Response.ErrorListener { error ->
                progressBar.dialog?.dismiss()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // for getting status code
                    progressBar.dialog?.dismiss()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    val body: String? = error.networkResponse.data?.let { String(it) }
                    val err = VolleyError(body)
                    try {
                        if (err.message != null) {
                            // For any error body, a fixed message is shown rather than the
                            // server's "error" text.
                            UtilityKotlin.onSnackFailure(binding.appbar, "Something went wrong", this)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.showSnack(
                        this,
                        this.getString(R.string.no_internet)
                    )
                }
            }
            val request = UccStepThreeJsonObjectRequest(Ref.ObjectRef<String>().apply { element = url }, mNomineeJson , this, response, error)
            request.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        val application = application as AppApplication
                        application.showCommonDailog(this@BrokerBseOnBoardingActivity, this@BrokerBseOnBoardingActivity.getString(R.string.txt_session_expired), this@BrokerBseOnBoardingActivity.getString(
                            R.string.txt_please_login_again_for_continue
                        ), "sessionExpired")
                    }
                    throw error
                }
            }
            val requestQueue = getRequestQueue()
            requestQueue.add(request)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    /**
     * Builds a fresh request from the step number, tax status, uccid and a nested "banks" object,
     * plus a componentForLoader naming "bankDetails" and an empty selectedUser object.
     */
    fun callCreateUccStepFourApi(mStepNo:Int,taxStatusCode:String,mUccId:String,mBankJson:JSONObject) {
        progressBar.show(this, "Saving your Bank details...", R.drawable.ic_form_submit)
        val url = "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath + Config.BROKER_CREATE_UCC
        try {
            val jsonObject = JSONObject()
            jsonObject.put("stepNo",mStepNo)
            jsonObject.put("taxStatusCode",taxStatusCode)
            // An empty id argument falls back to the uccid read from the launch extra.
            if (!TextUtils.isEmpty(mUccId)){
                jsonObject.put("uccid",mUccId)
            }else{
                jsonObject.put("uccid",this.mUccId)
            }
            jsonObject.put("banks",mBankJson)
            val componentForLoader = JSONObject()
            val selectedUser = JSONObject()
            componentForLoader.put("componentName","bankDetails")
            jsonObject.put("componentForLoader", componentForLoader)
            jsonObject.put("selectedUser", selectedUser)
            val response:Response.Listener<JSONObject> = Response.Listener { response ->
                try {
                    val status = response.optInt("status")
                    if (status == 0) {
                        // In this step the progress dialog is dismissed inside each status branch
                        // rather than at the top of the handler.
                        progressBar.dialog?.dismiss()
                        val result = response.optJSONObject("result")
                        val req = jsonObject.toString()
                        val resp = response.optString("result").toString()
                        val timeDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                        insertApiData(url,req,resp,"Onboarding Step 4",timeDate, Config.BSE_CREATE_UCC_API)
                        if (result!= null){
                            // getJSONObject throws when "bank1" is missing. The handler's catch
                            // then prints the error, so the profile is not updated and the flow
                            // does not move on.
                            mJSONObject.put("ifscCode1", mBankJson.getJSONObject("bank1").optString("ifscCode"))
                            mJSONObject.put("accountNo1", mBankJson.getJSONObject("bank1").optString("accountNo"))
                            mJSONObject.put("bankName1", mBankJson.getJSONObject("bank1").optString("bankName"))
                            mJSONObject.put("branchName1", mBankJson.getJSONObject("bank1").optString("branchName"))
                            mJSONObject.put("bankAddr1", mBankJson.getJSONObject("bank1").optString("bankAddr"))
                            // The profile's investorName is overwritten with the first bank's
                            // holder name.
                            mJSONObject.put("investorName", mBankJson.getJSONObject("bank1").optString("bankHolderName"))
                            mJSONObject.put("bankHolderName1", mBankJson.getJSONObject("bank1").optString("bankHolderName1"))
                            mJSONObject.put("bankHolderName2", mBankJson.getJSONObject("bank1").optString("bankHolderName2"))
                            mBundle.putString("result", mJSONObject.toString())
                            // The lead flag is written to the session only when "isLead" is
                            // present and equals 0.
                            if (result.has("isLead") && result.getInt("isLead")== 0){
                                mSession?.lead = result.optInt("isLead").toString()
                            }
                            // The BSE id from this response is what the FATCA step receives under
                            // "bseid".
                            mBundle.putString("bseid", result.optString("bseid"))
                            mBundle.putString("appid", result.optString("appid"))
                            // The next step is fixed rather than taken from the server: 5 minus 1
                            // gives index 4, the FATCA step.
                            mStepNoToProceed = 5
                            mStepNoToProceed -= 1
                            initiateUiSetup(mStepNoToProceed, mBundle)
                        }else{
                            val mMessage = response.optString("message")
                            UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                        }
                    }else{
                        progressBar.dialog?.dismiss()
                        // Failure text here is read from "error", whereas the other steps read
                        // "message".
                        val mMessage = response.optString("error")
                        UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val error: Response.ErrorListener = Response.ErrorListener { error ->
                progressBar.dialog?.dismiss()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // for getting status code
                    progressBar.dialog?.dismiss()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    val body: String? = error.networkResponse.data?.let { String(it) }
                    val err = VolleyError(body)
                    try {
                        if (err.message != null) {
                            val error = JSONObject(body!!).optString("error")
                            UtilityKotlin.onSnackFailure(binding.appbar, error, this)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.showSnack(
                        this,
                        this.getString(R.string.no_internet)
                    )
                }
            }
            // This request class takes the url as a plain string.
            val request = UccStepFourJsonObjectRequest(url, jsonObject, this, response, error)
            request.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        val application = application as AppApplication
                        application.showCommonDailog(this@BrokerBseOnBoardingActivity, this@BrokerBseOnBoardingActivity.getString(R.string.txt_session_expired), this@BrokerBseOnBoardingActivity.getString(
                            R.string.txt_please_login_again_for_continue
                        ), "sessionExpired")
                    }
                    throw error
                }
            }
            val requestQueue = getRequestQueue()
            requestQueue.add(request)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Requests a video KYC link from the server and, when one is returned, opens VideoKycActivity
     * with the profile snapshot, the link and the redirect URL.
     */
    private fun callVideoKycBseApi(mEmail:String,mMob:String,mAppId:String,mUserName:String,mName:String,mUrl:String,mResultData:String) {
        progressBar.show(this, "Proceeding to Video KYC...", R.drawable.ic_form_submit)
        val url = "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath + Config.BSE_VIDEO_KYC_API
        try {
            val jsonObject = JSONObject()
            jsonObject.put("email",mEmail)
            // replace removes every "+91" in the number, not only a leading one. For example,
            // "+91" followed by ten digits becomes just the ten digits.
            jsonObject.put("phone", mMob.replace("+91",""))
            jsonObject.put("appid",mAppId)
            jsonObject.put("username",mUserName)
            jsonObject.put("name",mName)
            jsonObject.put("redirectUrl",mUrl)
            // The selected-user object is sent as a JSON string value, not as a nested object.
            jsonObject.put("selectedUser", Utils.getSelectedUserObject(mSession).toString())
            val response:Response.Listener<JSONObject> = Response.Listener { response ->
                try {
                    progressBar.dialog?.dismiss()
                    val status = response.optInt("status")
                    // The step fragment is loaded again on every response, before the status is
                    // checked, so the flow continues even when KYC fails.
                    initiateUiSetup(mStepNoToProceed, mBundle)
                    if (status == 0) {
                        // The KYC dialog closes only on success. On failure it stays behind the
                        // snackbar.
                        dialog.dismiss()
                        val req = jsonObject.toString()
                        val resp = response.optString("result").toString()
                        val timeDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                        // This exchange is logged under the step-one label with the video KYC
                        // endpoint.
                        insertApiData(url,req,resp,"Onboarding Step 1",timeDate, Config.BSE_VIDEO_KYC_API)
                        val result = response.optString("result")
                        // Only a non-empty result that is not the text "null" is used as the KYC
                        // link. Otherwise the response's message is shown.
                        if (!TextUtils.isEmpty(result) && !result.equals("null",true)) {
                            val intent = Intent(this, VideoKycActivity::class.java)
                            intent.putExtra("result", mResultData)
                            intent.putExtra("domain_name", mSession!!.userBrokerDomain)
                            intent.putExtra("kyc_url", result)
                            intent.putExtra( "callFrom", "onboardFromBroker")
                            intent.putExtra("redirect_url",mUrl)
                            startActivity(intent)
                        }else{
                            val mMessage = response.optString("message")
                            UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                        }
                    }else{
                        progressBar.dialog?.dismiss()
                        val mMessage = response.optString("message")
                        UtilityKotlin.onSnackFailure(binding.appbar, mMessage, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val error: Response.ErrorListener = Response.ErrorListener { error ->
                progressBar.dialog?.dismiss()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // for getting status code
                    progressBar.dialog?.dismiss()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    val body: String? = error.networkResponse.data?.let { String(it) }
                    val err = VolleyError(body)
                    try {
                        if (err.message != null) {
                            val error = JSONObject(body!!).optString("error")
                            UtilityKotlin.onSnackFailure(binding.appbar, error, this)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.showSnack(
                        this,
                        this.getString(R.string.no_internet)
                    )
                }
            }
            val request = VideoKycBseJsonObjectRequest(url, jsonObject, this, response, error)
            // Same single-attempt policy as the UCC calls: a 50000 ms timeout, with retry() always
            // rethrowing after the 401 check.
            request.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        val application = application as AppApplication
                        application.showCommonDailog(this@BrokerBseOnBoardingActivity, this@BrokerBseOnBoardingActivity.getString(R.string.txt_session_expired), this@BrokerBseOnBoardingActivity.getString(
                            R.string.txt_please_login_again_for_continue
                        ), "sessionExpired")
                    }
                    throw error
                }
            }
            val requestQueue = getRequestQueue()
            requestQueue.add(request)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /** Logs a long text (a raw response) in pieces that fit one log line each. */
    fun logStringLargeData(tag: String, data: String) {
        // chunked splits the text into pieces of at most 4000 characters. A 9000-character
        // response logs as 4000, 4000 and 1000, and an empty string logs nothing.
        data.chunked(4000).forEach { android.util.Log.d(tag, it) }
    }
}
