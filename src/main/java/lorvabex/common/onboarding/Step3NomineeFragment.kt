/*
 * Runs the nominee step of onboarding. It fills a nominee form from the JSON passed in the
 * fragment arguments, lets the user enter and check nominees, and hands them to OnBoardingActivity
 * as a nomi_array payload. The exchange read from AppSession picks the layout: "2" uses up to
 * three nominee cards, each accepted with Add into a summary table, while every other value uses a
 * single name and relation form. mClickCount is the cursor the card flow shares:
 * onNextNomineeClick raises it as a card is accepted, the edit and delete handlers move it back,
 * and fillNomineeLists, the Next handler and reopenNomineeCard read it to decide which cards count
 * and which one is open. Views must exist before any of this runs, so onViewCreated wires the
 * listeners first and then loads the saved data.
 */
package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentNomineeBinding
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * All state lives in fields of the fragment instance. binding.layoutNominee3 holds the first
 * nominee's card, layoutNominee2 the second and layoutNominee1 the third, while table rows row1 to
 * row3 follow nominee order: row1 shows the first nominee (layoutNominee3) and row3 the third
 * (layoutNominee1). Keep this crossed naming in mind when adding a field, because the field
 * suffixes follow nominee order but the layout names do not.
 */
class Step3NomineeFragment : Fragment() {
    /**
     * Set in onAttach only when the host is an OnBoardingActivity. It supplies the selected
     * exchange through Utils.getSelectedExchange, the stepNo that decides whether the form starts
     * editable, and the install option looked up with csrnNo before skipping or submitting.
     */
    var mSession: AppSession? = null

    /**
     * Assigned in onCreateView. Every view access goes through it, so no code here may run before
     * onCreateView. That includes the lazy date watchers, which read its fields when they are
     * first built.
     */
    private lateinit var binding: FragmentNomineeBinding 

    private var isDelete1Click = false

    private var isDelete2Click = false

    private var isDelete3Click = false

    /**
     * Set by onEditNominee1Click and cleared only by onDeleteNominee1Click, not by a later Add.
     * While it is true, accepting card 1 leaves row1 to row3 with the visibility they already
     * have, instead of showing row1 alone.
     */
    private var isEdit1Click = false

    /**
     * Same role for card 2. While it is true, accepting card 2 keeps the rows as they are instead
     * of showing rows 1 and 2 and hiding row 3. onDeleteNominee2Click clears it.
     */
    private var isEdit2Click = false

    /**
     * Same role for card 3, whose normal accept shows all three rows. onDeleteNominee3Click clears
     * it.
     */
    private var isEdit3Click = false

    /**
     * Null unless onAttach saw an OnBoardingActivity. Calls go through ?. or let, so API calls and
     * snackbars are skipped without it rather than failing.
     */
    private var mActivity: OnBoardingActivity? = null

    private var mBundle: Bundle? = null

    /**
     * Number of cards accepted with Add, and so the card that is open: 0 opens the first card, 1
     * the second, 2 the third and 3 none. onNextNomineeClick raises it by one per accepted card,
     * the edit handlers set it to the edited card's index, and the delete handlers lower it.
     * fillNomineeLists always sends card 1, adds card 2 from a count of 2 and adds card 3 from 3.
     * Example: after cards 1 and 2 are accepted it is 2 and the third card is open.
     */
    private var mClickCount = 0

    private var mStepNoToProceed = 0

    private var onFragmentChangeListener: OnFragmentChangeListener? = null

    private var mDomainName = ""

    private var mAppId = ""

    private var mIInId = ""

    private var mNomineePercent1 = "0"

    private var mNomineePercent2 = "0"

    private var mNomineePercent3 = "0"

    private var mClickCheckCount1 = "0"

    /**
     * Read only by onNextNomineeClick. While it stays "0", an unticked second-nominee minor box
     * records the flag "" rather than "N".
     */
    private var mClickCheckCount2 = "0"

    /**
     * Same rule for the third nominee's flag: "0" turns an unticked box into "" rather than "N".
     */
    private var mClickCheckCount3 = "0"

    /**
     * Minor flags are held as "Y", "N" or "" for no entry. Nominee 1 starts at "N", while nominees
     * 2 and 3 start empty.
     */
    private var isMinorFlag1 = "N"

    private var isMinorFlag2 = ""

    private var isMinorFlag3 = ""

    /**
     * Never reassigned, so fillNomineeLists always gives the single-form nominee a share of "100".
     */
    private var mNomineePercent = "100"

    /**
     * Captures the host before any view exists. The host must also implement
     * OnFragmentChangeListener, because the cast below throws ClassCastException otherwise. With
     * any other kind of host, mActivity and mSession stay null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingActivity) {
            mActivity = context
            mSession = AppSession.getInstance(context)
            // This cast is checked at run time, unlike the smart cast on the line above.
            onFragmentChangeListener = context as OnFragmentChangeListener
        }
    }

    /**
     * attachToParent is false because the fragment manager adds the returned root itself. binding
     * must be assigned here before onViewCreated touches any view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNomineeBinding.inflate(inflater, container, false) 
        return binding.root}

    private fun clearErrorMessage() {
        binding.layoutNominee3.tvErrorDob1.text = ""
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.text = ""
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.text = ""
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    val myCalendar: Calendar = Calendar.getInstance()

    val arrayElementOneArrayElementOne = JSONObject()

    val date =
        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = month
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            var eighteenBeforeCal = Calendar.getInstance()
            eighteenBeforeCal.add(Calendar.YEAR, -18)
            if (eighteenBeforeCal.after(myCalendar)){//18 years date
                if (mActivity != null) {
                    UtilityKotlin.onSnackFailureWithoutAction(
                        binding.layoutNominee3.dateofBirth1,
                        "Minor Nominee should not be more than 18yrs of age.",
                        mActivity!!
                    )
                }
            }
            else{
                updateLabel()
            }
        }

    private fun updateLabel() {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.layoutNominee3.dateofBirth1.setText(sdf.format(myCalendar.getTime()))
    }

    private fun compareDates(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val mDate1:Date = sdf.parse(mStartDate)
        val mDate2:Date = sdf.parse(mEndDate)
        val compare_date = mDate1.compareTo(mDate2)

        if (compare_date > 0) {
            binding.layoutNominee3.tvErrorDob1.text = getString(R.string.ivalid_dob)
            binding.layoutNominee3.tvErrorDob1.visibility = View.VISIBLE
        } else if (mDate1.compareTo(mDate2) < 0) {
            binding.layoutNominee3.tvErrorDob1.text = ""
            binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        } else if (mDate1.compareTo(mDate2) == 0) {
            binding.layoutNominee3.tvErrorDob1.text = getString(R.string.ivalid_dob)
            binding.layoutNominee3.tvErrorDob1.visibility = View.VISIBLE
        }
    }

    val date2 =
        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = month
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            var eighteenBeforeCal = Calendar.getInstance()
            eighteenBeforeCal.add(Calendar.YEAR, -18)
            if (eighteenBeforeCal.after(myCalendar)){//18 years date
                if (mActivity != null) {
                    UtilityKotlin.onSnackFailureWithoutAction(
                        binding.layoutNominee3.dateofBirth1,
                        "Minor Nominee should not be more than 18yrs of age.",
                        mActivity!!
                    )
                }
            }
            else{
                updateLabel2()
            }
        }

    private fun updateLabel2() {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.layoutNominee2.dob2.setText(sdf.format(myCalendar.getTime()))
    }

    private fun compareDates2(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val mDate1:Date = sdf.parse(mStartDate)
        val mDate2:Date = sdf.parse(mEndDate)
        val compare_date = mDate1.compareTo(mDate2)

        if (compare_date > 0) {
            binding.layoutNominee2.tvErrorDob2.text = getString(R.string.ivalid_dob)
            binding.layoutNominee2.tvErrorDob2.visibility = View.VISIBLE
        } else if (mDate1.compareTo(mDate2) < 0) {
            binding.layoutNominee2.tvErrorDob2.text = ""
            binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        } else if (mDate1.compareTo(mDate2) == 0) {
            binding.layoutNominee2.tvErrorDob2.text = getString(R.string.ivalid_dob)
            binding.layoutNominee2.tvErrorDob2.visibility = View.VISIBLE
        }
    }

    val date3 =
        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = month
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            var eighteenBeforeCal = Calendar.getInstance()
            eighteenBeforeCal.add(Calendar.YEAR, -18)
            if (eighteenBeforeCal.after(myCalendar)){//18 years date
                if (mActivity != null) {
                    UtilityKotlin.onSnackFailureWithoutAction(
                        binding.layoutNominee3.dateofBirth1,
                        "Minor Nominee should not be more than 18yrs of age.",
                        mActivity!!
                    )
                }
            }
            else{
                updateLabel3()
            }
        }

    private fun updateLabel3() {
        val myFormat = getString(R.string.date_output)
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.layoutNominee1.dob3.setText(sdf.format(myCalendar.getTime()))
    }

    private fun compareDates3(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val mDate1:Date = sdf.parse(mStartDate)
        val mDate2:Date = sdf.parse(mEndDate)
        val compare_date = mDate1.compareTo(mDate2)

        if (compare_date > 0) {
            binding.layoutNominee1.tvErrorDob3.text = getString(R.string.ivalid_dob)
            binding.layoutNominee1.tvErrorDob3.visibility = View.VISIBLE
        } else if (mDate1.compareTo(mDate2) < 0) {
            binding.layoutNominee1.tvErrorDob3.text = ""
            binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
        } else if (mDate1.compareTo(mDate2) == 0) {
            binding.layoutNominee1.tvErrorDob3.text = getString(R.string.ivalid_dob)
            binding.layoutNominee1.tvErrorDob3.visibility = View.VISIBLE
        }
    }

    /**
     * Reads the arguments given to the fragment. "result" must hold a JSON object string,
     * otherwise the JSONObject constructor throws JSONException and view creation fails. Bundle
     * strings go through ?.toString(), so a missing key becomes the text "null" rather than null.
     * For example, with no "iinid" argument mIInId becomes "null".
     */
    private fun getDataFromBundle() {
        mBundle = arguments
        val mJsonViewData = JSONObject(mBundle?.getString("result"))
        mDomainName = mBundle?.getString("domain_name").toString()
        mStepNoToProceed = mJsonViewData.optInt("stepNo")
        mAppId = mBundle?.getString("appid").toString()
        // The exchange picks both the layout and where the account id comes from. "1" takes iinid
        // from the bundle. "2" prefers uccid inside the result JSON. Any other value prefers canid
        // and hides the relation group, leaving only the name field of the single form.
        when {
            Utils.getSelectedExchange(mSession) == "1" -> {
                // Exchanges other than "2" hide the skip button; "2" keeps the visibility the
                // layout gives it.
                binding.btnSkipNominee.visibility = View.GONE
                mIInId = mBundle?.getString("iinid").toString()
                nseViewVisibility()
            }
            Utils.getSelectedExchange(mSession) == "2" -> {
                // has() decides the source, so a present but empty uccid still wins over the
                // bundle's iinid.
                mIInId =
                    if (mJsonViewData.has("uccid")) {
                        mJsonViewData.optString("uccid")
                    } else {
                        mBundle?.getString("iinid").toString()
                    }
                // bseViewVisibility runs before initiateUiDataViaBundle, so the default share of
                // 100 it writes into the first card is replaced whenever the saved data carries a
                // usable nominee1Percent.
                bseViewVisibility()
            }
            else -> {
                // nseViewVisibility shows the relation group and the next line hides it again, so
                // this exchange ends with only the name group.
                binding.btnSkipNominee.visibility = View.GONE
                nseViewVisibility()
                binding.grpNseNseNomineeRel.visibility = View.GONE
                mIInId =
                    if (mJsonViewData.has("canid")) {
                        mJsonViewData.optString("canid")
                    } else {
                        mBundle?.getString("iinid").toString()
                    }
            }
        }
        // Runs after the visibility setup so that the saved values land in whichever layout was
        // just shown.
        initiateUiDataViaBundle(mJsonViewData)
    }

    /**
     * Single-form layout: the name and relation groups are shown and the three-card container is
     * hidden.
     */
    private fun nseViewVisibility() {
        binding.grpNseNseNomineeName.visibility = View.VISIBLE
        binding.grpNseNseNomineeRel.visibility = View.VISIBLE
        binding.llBseView.visibility = View.GONE
    }

    /**
     * Multi-card layout: hides the single-form groups and shows the card container and the first
     * card. It writes "100" into the first card's share, so one nominee already meets the total of
     * 100 that Add and Next check.
     */
    private fun bseViewVisibility() {
        binding.grpNseNseNomineeName.visibility = View.GONE
        binding.grpNseNseNomineeRel.visibility = View.GONE
        binding.llBseView.visibility = View.VISIBLE
        binding.layoutNominee3.cvNominee1.visibility = View.VISIBLE
        if (binding.layoutNominee3.cvNominee1.visibility == View.VISIBLE && binding.layoutNominee2.cvNominee2.visibility == View.GONE && binding.layoutNominee1.cvNominee3.visibility == View.GONE) {
            binding.layoutNominee3.etNomineeApplicable1.setText("100")
            mNomineePercent1 = binding.layoutNominee3.etNomineeApplicable1.text.toString()
        } else {
            binding.layoutNominee3.etNomineeApplicable1.setText("100")
            mNomineePercent1 = binding.layoutNominee3.etNomineeApplicable1.text.toString()
        }
        mNomineePercent2 = binding.layoutNominee2.etNominee2Applicable.text.toString()
        mNomineePercent3 = binding.layoutNominee1.etNominee3Applicable.text.toString()
    }

    /**
     * setListener comes before getDataFromBundle, so the date watchers are already attached when
     * saved dates are written into the fields, and they receive those changes as well. stepNo 2
     * makes the form editable and hides the edit icon. Any other value locks every text field and
     * shows the icon, whose click resends the current entries.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
        getDataFromBundle()
        // mSession is null when the host was not an OnBoardingActivity; the comparison is then
        // false and the form is locked.
        if (mSession?.stepNo == 2) {
            enableUi()
            binding.ivNomineeFormEdit.visibility = View.GONE
        } else {
            disableUi()
            binding.ivNomineeFormEdit.visibility = View.VISIBLE
        }
    }

    // Fills the nominee form from saved data; the layout used depends on the selected exchange.
    @Throws(JSONException::class)
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        // Each value is written only when it is non-empty and does not read as "null" in any
        // letter case. This keeps the layout's own text when a key is missing (optString gives "")
        // or holds a JSON null. In this layout only the name and relation fields exist.
        if (Utils.getSelectedExchange(mSession) == "1") {
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Name")) && !mJsonViewData.optString(
                    "nominee1Name"
                ).equals("null", true)
            )
                binding.etNomineeName.setText(mJsonViewData.optString("nominee1Name"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Relation")) && !mJsonViewData.optString(
                    "nominee1Relation"
                ).equals("null", true)
            )
                binding.etNomineeRelation.setText(
                    mJsonViewData.optString("nominee1Relation"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Percent")) && !mJsonViewData.optString(
                    "nominee1Percent"
                ).equals("null", true)
            ) mNomineePercent1 = mJsonViewData.optString("nominee1Percent")
        } else if (Utils.getSelectedExchange(mSession) == "2") {
            // Exchange "2" fills all three cards, using the same guard on each key. The nominee1
            // keys go to layoutNominee3, nominee2 to layoutNominee2 and nominee3 to
            // layoutNominee1.
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Name")) && !mJsonViewData.optString(
                    "nominee1Name"
                ).equals("null", true)
            )
                binding.layoutNominee3.etNomineeName1.setText(
                    mJsonViewData.optString("nominee1Name"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Relation")) && !mJsonViewData.optString(
                    "nominee1Relation"
                ).equals("null", true)
            )
                binding.layoutNominee3.etNomineeRelation1.setText(
                    mJsonViewData.optString("nominee1Relation"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Percent")) && !mJsonViewData.optString(
                    "nominee1Percent"
                ).equals("null", true)
            )
                binding.layoutNominee3.etNomineeApplicable1.setText(
                    mJsonViewData.optString("nominee1Percent"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Dob")) && !mJsonViewData.optString(
                    "nominee1Dob"
                ).equals("null", true)
            )
                // Dates are written exactly as stored, with no format conversion. The watcher
                // already attached to the field receives the change.
                binding.layoutNominee3.dateofBirth1.setText(mJsonViewData.optString("nominee1Dob"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Guardian")) && !mJsonViewData.optString(
                    "nominee1Guardian"
                ).equals("null", true)
            )
                binding.layoutNominee3.etGuardianName1.setText(
                    mJsonViewData.optString("nominee1Guardian"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1MinorFlag")) && !mJsonViewData.optString(
                    "nominee1MinorFlag"
                ).equals("null", true)
            ) {
                // Any non-empty flag other than y or Y unticks the box. Setting isChecked in code
                // does not fire the box's OnClickListener, so the guardian section is not shown or
                // hidden here even when a guardian name was filled just above.
                if (mJsonViewData.optString("nominee1MinorFlag").equals("y", true)) {
                    binding.layoutNominee3.cbMinor.isChecked = true
                } else {
                    binding.layoutNominee3.cbMinor.isChecked = false
                }
            }

            /*NOMINEE2 DETAILS*/
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Name")) && !mJsonViewData.optString(
                    "nominee2Name"
                ).equals("null", true)
            )
                binding.layoutNominee2.etNominee2Name.setText(
                    mJsonViewData.optString("nominee2Name"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Relation")) && !mJsonViewData.optString(
                    "nominee2Relation"
                ).equals("null", true)
            )
                binding.layoutNominee2.etNominee2Relation.setText(
                    mJsonViewData.optString("nominee2Relation"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Percent")) && !mJsonViewData.optString(
                    "nominee2Percent"
                ).equals("null", true)
            )
                binding.layoutNominee2.etNominee2Applicable.setText(
                    mJsonViewData.optString("nominee2Percent"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Dob")) && !mJsonViewData.optString(
                    "nominee2Dob"
                ).equals("null", true)
            )
                binding.layoutNominee2.dob2.setText(mJsonViewData.optString("nominee2Dob"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Guardian")) && !mJsonViewData.optString(
                    "nominee2Guardian"
                ).equals("null", true)
            )
                binding.layoutNominee2.etGuardianName2.setText(
                    mJsonViewData.optString("nominee2Guardian"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2MinorFlag")) && !mJsonViewData.optString(
                    "nominee2MinorFlag"
                ).equals("null", true)
            ) {
                if (mJsonViewData.optString("nominee2MinorFlag").equals("y", true)) {
                    binding.layoutNominee2.cbNominee2.isChecked = true
                } else {
                    binding.layoutNominee2.cbNominee2.isChecked = false
                }
            }

            /*NOMINEE3 DETAILS*/
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Name")) && !mJsonViewData.optString(
                    "nominee3Name"
                ).equals("null", true)
            )
                binding.layoutNominee1.etNominee3Name.setText(
                    mJsonViewData.optString("nominee3Name"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Relation")) && !mJsonViewData.optString(
                    "nominee3Relation"
                ).equals("null", true)
            )
                binding.layoutNominee1.etNominee3Relation.setText(
                    mJsonViewData.optString("nominee3Relation"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Percent")) && !mJsonViewData.optString(
                    "nominee3Percent"
                ).equals("null", true)
            )
                binding.layoutNominee1.etNominee3Applicable.setText(
                    mJsonViewData.optString("nominee3Percent"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Dob")) && !mJsonViewData.optString(
                    "nominee3Dob"
                ).equals("null", true)
            )
                binding.layoutNominee1.dob3.setText(mJsonViewData.optString("nominee3Dob"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Guardian")) && !mJsonViewData.optString(
                    "nominee3Guardian"
                ).equals("null", true)
            )
                binding.layoutNominee1.etGuardianName3.setText(
                    mJsonViewData.optString("nominee3Guardian"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3MinorFlag")) && !mJsonViewData.optString(
                    "nominee3MinorFlag"
                ).equals("null", true)
            ) {
                if (mJsonViewData.optString("nominee3MinorFlag").equals("y", true)) {
                    binding.layoutNominee1.cbNominee3.isChecked = true
                } else {
                    binding.layoutNominee1.cbNominee3.isChecked = false
                }
            }

        } else if (Utils.getSelectedExchange(mSession) == "3") {
            // Exchange "3" keeps its nominees in a "nominees" array. A missing array leaves the
            // form untouched. An empty array leaves jsonObjectChild as the empty object, whose
            // optString gives "", so no name is written.
            val jsonArray =
                mJsonViewData.optJSONArray("nominees")
            var jsonObjectChild = JSONObject()
            if (jsonArray != null) {
                // Only the last nominee in the array is shown
                for (i in 0 until jsonArray.length()) {
                    // getJSONObject throws JSONException for an element that is not an object. The
                    // exception passes up through getDataFromBundle into onViewCreated.
                    jsonObjectChild = jsonArray.getJSONObject(i)
                }

                if (!TextUtils.isEmpty(jsonObjectChild.optString("nomineeName")) && !jsonObjectChild.optString(
                        "nomineeName"
                    ).equals("null", true)
                )
                    binding.etNomineeName.setText(
                        jsonObjectChild.optString("nomineeName"))
            }
        }
    }

    /**
     * Enables all seventeen text fields of both layouts. The minor checkboxes, Add and Next are
     * not touched, so their state stays whatever it was.
     */
    private fun enableUi() {

        binding.etNomineeName.isEnabled = true
        binding.etNomineeRelation.isEnabled = true
        binding.layoutNominee3.etNomineeName1.isEnabled = true
        binding.layoutNominee2.etNominee2Name.isEnabled = true
        binding.layoutNominee1.etNominee3Name.isEnabled = true
        binding.layoutNominee3.etNomineeRelation1.isEnabled = true
        binding.layoutNominee2.etNominee2Relation.isEnabled = true
        binding.layoutNominee1.etNominee3Relation.isEnabled = true
        binding.layoutNominee3.etNomineeApplicable1.isEnabled = true
        binding.layoutNominee2.etNominee2Applicable.isEnabled = true
        binding.layoutNominee1.etNominee3Applicable.isEnabled = true
        binding.layoutNominee3.dateofBirth1.isEnabled = true
        binding.layoutNominee2.dob2.isEnabled = true
        binding.layoutNominee1.dob3.isEnabled = true
        binding.layoutNominee3.etGuardianName1.isEnabled = true
        binding.layoutNominee2.etGuardianName2.isEnabled = true
        binding.layoutNominee1.etGuardianName3.isEnabled = true

        // The edit icon is only needed while the form is locked.
        binding.ivNomineeFormEdit.visibility = View.GONE
    }

    /**
     * fillNomineeLists assigns the same list to both fields. They are lateinit, so the Next and
     * edit-icon handlers call fillNomineeLists before reading either one.
     */
    private lateinit var mNomineeArrayList: ArrayList<NomineeModelBse>

    private lateinit var mArrayList: ArrayList<NomineeModelBse>

    /**
     * Holds the last picker opened by any date field. Each click on a date field replaces it with
     * a new dialog.
     */
    private var mDatePickerDialog: DatePickerDialog? = null

    /**
     * lazy delays building the watcher until setListener first attaches it, when binding is
     * already set. When the reported date passes isValidDate, the watcher enables or disables the
     * first card's minor box and writes "100" into etNominee3Tax1. Any other date clears that
     * field.
     */
    private val mDateTextWatcher: TextWatcher by lazy {
        DateInputMaskTwo(binding.layoutNominee3.dateofBirth1, object : DateInputMaskTwo.OnDateSet {
            override fun onDateSet(textView: TextView?, date: String?) {
                // date!! throws NullPointerException if the watcher ever reports a null date.
                if (isValidDate(date!!)) {

                    val fmt = SimpleDateFormat("dd/MM/yyyy")
                    var c: Calendar? = null
                    var c1: Calendar? = null
                    try {
                        // Formatting today and parsing it back drops the time of day, so today
                        // becomes midnight in the device time zone.
                        val today = fmt.parse(fmt.format(Date()))
                        c = Calendar.getInstance()
                        c.time = today!!
                        val currentDay = GregorianCalendar.getInstance()
                        currentDay.time = c.time
                        // c1 takes only a year, month and day, so it is 1 January 1970 at the
                        // current time of day. diff is the span in milliseconds from c1 to today's
                        // midnight.
                        c1 = GregorianCalendar.getInstance()
                        c1[Calendar.YEAR] = 1970
                        c1[Calendar.MONTH] = Calendar.JANUARY
                        c1[Calendar.DATE] = 1
                        // Dividing by the 86,400,000 ms of a day with Long arithmetic gives whole
                        // days. days / 365 is integer division as well, so for example 6,574 days
                        // gives 18.
                        val diff = currentDay.timeInMillis - c1.timeInMillis
                        val days = diff / (1000 * 60 * 60 * 24)
                        // The minor box can only be ticked while the result is at least 18. A
                        // disabled box ignores taps, but its current checked state stays as it is.
                        if (days / 365 >= 18) {
                            binding.layoutNominee3.cbMinor.isEnabled = true
                        } else {
                            binding.layoutNominee3.cbMinor.isEnabled = false
                        }
                    } catch (e: ParseException) {
                        // Only a failure to parse today's own date can land here. The tax field
                        // below is still set afterwards.
                        e.printStackTrace()
                    }
                    // Reached only for a date that passed isValidDate; the else branch clears the
                    // field so it never shows a value for an invalid date.
                    binding.layoutNominee3.etNominee3Tax1.setText("100")
                } else {
                    binding.layoutNominee3.etNominee3Tax1.setText("")
                }
            }

        }, 18) }

    /**
     * Same logic for the second card's date field and minor box. On a valid date it writes "0"
     * into etNominee2Tax.
     */
    private val mDateTextWatcher2: TextWatcher by lazy {
        DateInputMaskTwo(binding.layoutNominee2.dob2, object : DateInputMaskTwo.OnDateSet {
            override fun onDateSet(textView: TextView?, date: String?) {
                if (isValidDate(date!!)) {

                    val fmt = SimpleDateFormat("dd/MM/yyyy")
                    var c: Calendar? = null
                    var c1: Calendar? = null
                    try {
                        val today = fmt.parse(fmt.format(Date()))
                        c = Calendar.getInstance()
                        c.time = today!!
                        val currentDay = GregorianCalendar.getInstance()
                        currentDay.time = c.time
                        c1 = GregorianCalendar.getInstance()
                        c1[Calendar.YEAR] = 1970
                        c1[Calendar.MONTH] = Calendar.JANUARY
                        c1[Calendar.DATE] = 1
                        val diff = currentDay.timeInMillis - c1.timeInMillis
                        val days = diff / (1000 * 60 * 60 * 24)
                        if (days / 365 >= 18) {
                            binding.layoutNominee2.cbNominee2.isEnabled = true
                        } else {
                            binding.layoutNominee2.cbNominee2.isEnabled = false
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    binding.layoutNominee2.etNominee2Tax.setText("0")
                } else {
                    binding.layoutNominee2.etNominee2Tax.setText("")
                }
            }

        }, 18) }

    /**
     * Same logic for the third card's date field and minor box. On a valid date it writes "0" into
     * etNominee3Tax.
     */
    private val mDateTextWatcher3: TextWatcher by lazy {
        DateInputMaskTwo(binding.layoutNominee1.dob3, object : DateInputMaskTwo.OnDateSet {
            override fun onDateSet(textView: TextView?, date: String?) {
                if (isValidDate(date!!)) {
                    val fmt = SimpleDateFormat("dd/MM/yyyy")
                    var c: Calendar? = null
                    var c1: Calendar? = null
                    try {
                        val today = fmt.parse(fmt.format(Date()))
                        c = Calendar.getInstance()
                        c.time = today!!
                        val currentDay = GregorianCalendar.getInstance()
                        currentDay.time = c.time
                        c1 = GregorianCalendar.getInstance()
                        c1[Calendar.YEAR] = 1970
                        c1[Calendar.MONTH] = Calendar.JANUARY
                        c1[Calendar.DATE] = 1
                        val diff = currentDay.timeInMillis - c1.timeInMillis
                        val days = diff / (1000 * 60 * 60 * 24)
                        if (days / 365 >= 18) {
                            binding.layoutNominee1.cbNominee3.isEnabled = true
                        } else {
                            binding.layoutNominee1.cbNominee3.isEnabled = false
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    binding.layoutNominee1.etNominee3Tax.setText("0")
                } else {
                    binding.layoutNominee1.etNominee3Tax.setText("")
                }
            }
        }, 18) }

    /**
     * Counterpart of enableUi over the same seventeen fields. Disabled date fields also stop their
     * click listeners, so no picker opens. The checkboxes, Add and Next stay usable.
     */
    private fun disableUi() {
        binding.etNomineeName.isEnabled = false
        binding.etNomineeRelation.isEnabled = false
        binding.layoutNominee3.etNomineeName1.isEnabled = false
        binding.layoutNominee2.etNominee2Name.isEnabled = false
        binding.layoutNominee1.etNominee3Name.isEnabled = false
        binding.layoutNominee3.etNomineeRelation1.isEnabled = false
        binding.layoutNominee2.etNominee2Relation.isEnabled = false
        binding.layoutNominee1.etNominee3Relation.isEnabled = false
        binding.layoutNominee3.etNomineeApplicable1.isEnabled = false
        binding.layoutNominee2.etNominee2Applicable.isEnabled = false
        binding.layoutNominee1.etNominee3Applicable.isEnabled = false
        binding.layoutNominee3.dateofBirth1.isEnabled = false
        binding.layoutNominee2.dob2.isEnabled = false
        binding.layoutNominee1.dob3.isEnabled = false
        binding.layoutNominee3.etGuardianName1.isEnabled = false
        binding.layoutNominee2.etGuardianName2.isEnabled = false
        binding.layoutNominee1.etGuardianName3.isEnabled = false
    }

    private fun proceed() {
        if (Utils.getSelectedExchange(mSession) == "1") {
            if (binding.etNomineeName.text.toString() == "") {
                onNomineeNameValidate()
            } else if (binding.etNomineeRelation.text.toString() == "") {
                onNomineeRelationValidate()
            } else {
                val json = JSONObject()
                val nominee = JSONObject()
                nominee.put("name", binding.etNomineeName.text.toString().trim())
                nominee.put("relation", binding.etNomineeRelation.text.toString().trim())
                nominee.put("percent", "100")
                json.put("nominee1", nominee)
                if (Utils.getSelectedExchange(mSession) == "1") {
                    mActivity?.callCreateIiNStepThreeApi(3, mIInId, json)
                } else if (Utils.getSelectedExchange(mSession) == "2") {
                }
            }
        } else if (Utils.getSelectedExchange(mSession) == "3") {
            if (binding.etNomineeName.text.toString() == "") {
                onNomineeNameValidate()
            } else {
                val json = JSONObject()
                val nominee = JSONObject()
                when (Utils.getSelectedExchange(mSession)) {
                    "1" -> {
                        nominee.put("name", binding.etNomineeName.text.toString().trim())
                        nominee.put("relation", binding.etNomineeRelation.text.toString().trim())
                        nominee.put("percent", mNomineePercent.trim())
                        json.put("nominee1", nominee)
                        mActivity?.callCreateIiNStepThreeApi(3, mIInId, json)
                    }

                    "2" -> {
                        nominee.put("name", binding.etNomineeName.text.toString().trim())
                        nominee.put("relation", binding.etNomineeRelation.text.toString().trim())
                        nominee.put("percent", mNomineePercent.trim())
                        json.put("nominee1", nominee)
                    }

                    else -> {
                        val array = JSONArray()
                        nominee.put("nomineeName", binding.etNomineeName.text.toString().trim())
                        nominee.put("percentage", mNomineePercent.trim())
                        array.put(nominee)
                    }
                }
            }
        }
    }

    /**
     * The nominees of the forms, as the step's lists hold them: for exchange "2" one entry per card
     * in use (entry i fills the fields numbered i+1), for the others the one nominee of the top form.
     */
    private fun fillNomineeLists() {
        val list = ArrayList<NomineeModelBse>()
        // Exchange "2" always includes the first card. The second joins from a count of 2 and the
        // third from 3. For example, a count of 1 sends one nominee even if card 2 already has
        // text in it.
        if (Utils.getSelectedExchange(mSession) == "2") {
            val n3 = binding.layoutNominee3
            list.add(NomineeModelBse().apply {
                namen1 = n3.etNomineeName1.text.toString().trim(); relatn1 = n3.etNomineeRelation1.text.toString().trim()
                PercentN1 = n3.etNomineeApplicable1.text.toString().trim(); dOBn1 = n3.dateofBirth1.text.toString().trim()
                gNAMEPAN1 = n3.etGuardianName1.text.toString().trim(); ageNominee1 = n3.etNomineeAge1.text.toString().trim()
                // isMinor comes from the tick box alone, not from the entered date.
                isMinor = if (n3.cbMinor.isChecked) "Y" else "N"
            })
            val n2 = binding.layoutNominee2
            if (mClickCount > 1) list.add(NomineeModelBse().apply {
                namen2 = n2.etNominee2Name.text.toString().trim(); relatn2 = n2.etNominee2Relation.text.toString().trim()
                PercentN2 = n2.etNominee2Applicable.text.toString().trim(); dOBn2 = n2.dob2.text.toString().trim()
                gNAMEPAN2 = n2.etGuardianName2.text.toString().trim(); ageNominee2 = n2.etNominee2Age.text.toString().trim()
                isMinor = if (n2.cbNominee2.isChecked) "Y" else "N"
            })
            val n1 = binding.layoutNominee1
            if (mClickCount > 2) list.add(NomineeModelBse().apply {
                namen3 = n1.etNominee3Name.text.toString().trim(); relatn3 = n1.etNominee3Relation.text.toString().trim()
                PercentN3 = n1.etNominee3Applicable.text.toString().trim(); dOBn3 = n1.dob3.text.toString().trim()
                gNAMEPAN3 = n1.etGuardianName3.text.toString().trim(); ageNominee3 = n1.etNominee3Age.text.toString().trim()
                isMinor = if (n1.cbNominee3.isChecked) "Y" else "N"
            })
        } else {
            // Single-form exchanges send one nominee with share mNomineePercent and isMinor "N".
            // Date, guardian and age are not set here.
            list.add(NomineeModelBse().apply {
                namen1 = binding.etNomineeName.text.toString().trim(); relatn1 = binding.etNomineeRelation.text.toString().trim()
                PercentN1 = mNomineePercent; isMinor = "N"
            })
        }
        // Both fields share the one list object, so a change made through either one is seen
        // through the other.
        mArrayList = list
        mNomineeArrayList = list
    }

    /** Name, relation, share, date of birth and guardian of entry i (nominee i+1). */
    private fun nomineeFields(m: NomineeModelBse, i: Int): List<String> = when (i) {
        // Entry i reads only the properties numbered i+1, matching how fillNomineeLists filled it.
        // For example, the second list entry reads namen2, relatn2, PercentN2, dOBn2 and
        // gNAMEPAN2. Any index from 2 upward reads the third set.
        0 -> listOf(m.namen1, m.relatn1, m.PercentN1, m.dOBn1, m.gNAMEPAN1)
        1 -> listOf(m.namen2, m.relatn2, m.PercentN2, m.dOBn2, m.gNAMEPAN2)
        else -> listOf(m.namen3, m.relatn3, m.PercentN3, m.dOBn3, m.gNAMEPAN3)
    }.map { it ?: "" }

    /** BSE: every nominee with date of birth, minor flag and guardian. */
    private fun getNomineeListBse(list: ArrayList<NomineeModelBse>): JSONArray {
        // Keeps list order, so array index i is nominee i+1. put returns the same JSONObject,
        // which lets the keys be chained. The minorFlag value is taken straight from the model,
        // not through nomineeFields.
        val array = JSONArray()
        list.forEachIndexed { i, m ->
            val f = nomineeFields(m, i)
            array.put(JSONObject().put("name", f[0]).put("relation", f[1]).put("percent", f[2]).put("dob", f[3])
                .put("guardian", f[4]).put("minorFlag", m.isMinor))
        }
        return array
    }

    /** NSE (CAMS): name, relation and share. */
    private fun getNomineeListCams(list: ArrayList<NomineeModelBse>): JSONArray {
        // Drops the date, guardian and minor flag. The keys match those of getNomineeListBse, so
        // both payloads share name, relation and percent.
        val array = JSONArray()
        list.forEachIndexed { i, m ->
            val f = nomineeFields(m, i)
            array.put(JSONObject().put("name", f[0]).put("relation", f[1]).put("percent", f[2]))
        }
        return array
    }

    /** MFU (KFin/Karvy): nomineeName and percentage, as the MFU profile lists its nominees. */
    private fun getNomineeListKarvy(list: ArrayList<NomineeModelBse>): JSONArray {
        // Same three values as getNomineeListCams, but under the keys nomineeName, relation and
        // percentage.
        val array = JSONArray()
        list.forEachIndexed { i, m ->
            val f = nomineeFields(m, i)
            array.put(JSONObject().put("nomineeName", f[0]).put("relation", f[1]).put("percentage", f[2]))
        }
        return array
    }

    /** A whole dd/MM/yyyy date that exists and is not after today. */
    private fun isValidDate(date: String): Boolean {
        // Locale.US keeps the digits ASCII. With lenient parsing off, 31/02/2020 fails instead of
        // rolling over into March.
        val fmt = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        fmt.isLenient = false
        // The length check rejects short forms such as 1/2/2020. It also rejects text like
        // 01/02/2020x, which parse would otherwise accept by ignoring the trailing character.
        if (date.length != 10) return false
        val parsed = try { fmt.parse(date) } catch (e: ParseException) { null } ?: return false
        // A parsed date is midnight of that day, so today passes and tomorrow fails. For example,
        // at noon today's date is not after the current time.
        return !parsed.after(Date())
    }

    private fun proceedWithBseData() {
        if (mClickCount == 1) {

        }
    }

    /**
     * Runs after onViewCreated and again on each return to the fragment.
     */
    override fun onResume() {
        super.onResume()
        // Blank shares of cards 2 and 3 become "0" so that the integer sum below can be taken.
        if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
            binding.layoutNominee2.etNominee2Applicable.setText("0")
        }
        if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
            binding.layoutNominee1.etNominee3Applicable.setText("0")
        }
        // Once a card has been accepted, Add is hidden only when the three shares total exactly
        // 100, for example 60 + 40 + 0. Below or above 100 it stays visible. Card 1's share must
        // hold an integer here, or toInt throws NumberFormatException. With no accepted card, this
        // branch shows Add.
        if (mClickCount >= 1) {
            if (binding.layoutNominee3.etNomineeApplicable1.text.toString()
                    .toInt() + binding.layoutNominee2.etNominee2Applicable.text.toString()
                    .toInt() + binding.layoutNominee1.etNominee3Applicable.text.toString()
                    .toInt() == 100
            ) {
                binding.btnAdd.visibility = View.GONE
            } else {
                binding.btnAdd.visibility = View.VISIBLE
            }
        } else {
            binding.btnAdd.visibility = View.VISIBLE
        }
    }

    /**
     * Sets Next's starting state for exchange "2". Next is enabled only when at least one card is
     * accepted and the shares total 100. Called from onViewCreated, this normally meets a count of
     * 0 and leaves Next disabled. Other exchanges leave Next as the layout has it.
     */
    private fun setListener() {
        // The share fields are read only after the count check, so a blank share cannot reach
        // toInt while no card has been accepted.
        if (Utils.getSelectedExchange(mSession) == "2") {
            if (mClickCount >= 1) {
                if (binding.layoutNominee3.etNomineeApplicable1.text.toString()
                        .toInt() + binding.layoutNominee2.etNominee2Applicable.text.toString()
                        .toInt() + binding.layoutNominee1.etNominee3Applicable.text.toString()
                        .toInt() == 100
                ) {
                    binding.btnNextNominee.isEnabled = true
                    binding.btnNextNominee.isClickable = true
                    binding.btnNextNominee.setBackgroundResource(R.drawable.background_blue)
                } else {
                    binding.btnNextNominee.isEnabled = false
                    binding.btnNextNominee.isClickable = false
                    binding.btnNextNominee.setBackgroundResource(R.drawable.btn_disable)
                }
            } else {
                binding.btnNextNominee.isEnabled = false
                binding.btnNextNominee.isClickable = false
                binding.btnNextNominee.setBackgroundResource(R.drawable.btn_disable)
            }
        }
        // Add validates and accepts the open card; onNextNomineeClick does the work.
        binding.btnAdd.setOnClickListener { onNextNomineeClick(it) }
        binding.btnSkipNominee.setOnClickListener {
            // The install option for csrnNo decides how skipping continues: "1" calls
            // callStepFourApi with the activity's mIIn, and anything else calls loadHelper.
            if (mSession!!.getInstallOptionValue(mSession!!.csrnNo) == "1") {
                mActivity?.callStepFourApi(mActivity?.mIIn.toString())
            } else {
                mActivity?.loadHelper(5, true, false)
            }
        }
        // Each date field gets its watcher before its click listener. The picker writes the chosen
        // date with setText, so picked dates reach the watcher just as typed ones do.
        binding.layoutNominee3.dateofBirth1.addTextChangedListener(mDateTextWatcher)
        binding.layoutNominee3.dateofBirth1.setOnClickListener {
            // The picker opens on today's date, not on the date already in the field.
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            mDatePickerDialog = DatePickerDialog(
                requireActivity(),
                R.style.DatePickerDialogTheme,
                { view, year1, monthOfYear, dayOfMonth ->
                    val myCalendar = Calendar.getInstance()
                    // Writes into a fresh local calendar that shadows the fragment's myCalendar
                    // field, so picking a date leaves that field unchanged.
                    myCalendar[Calendar.YEAR] = year1
                    myCalendar[Calendar.MONTH] = monthOfYear
                    myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    // dd/MM/yyyy is the pattern isValidDate parses, so a picked past date passes
                    // the watcher's check.
                    val myFormat = "dd/MM/yyyy"
                    val sdf = SimpleDateFormat(myFormat, Locale.US)
                    binding.layoutNominee3.dateofBirth1.setText(sdf.format(myCalendar.time))
                },
                year,
                month,
                day
            )
            // An empty title leaves only the picker in the dialog.
            mDatePickerDialog!!.setTitle("")
            val c = Calendar.getInstance()
            // The earliest day that can be picked is 200 years before today. No latest day is set,
            // so future dates can be picked, and isValidDate returns false for them.
            c.add(Calendar.YEAR, -200)
            mDatePickerDialog!!.datePicker.minDate = c.timeInMillis
            mDatePickerDialog!!.show()
        }
        // Same watcher and picker setup for the second card's date field.
        binding.layoutNominee2.dob2.addTextChangedListener(mDateTextWatcher2)
        binding.layoutNominee2.dob2.setOnClickListener {
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            mDatePickerDialog = DatePickerDialog(
                requireActivity(),
                R.style.DatePickerDialogTheme,
                { view, year1, monthOfYear, dayOfMonth ->
                    val myCalendar = Calendar.getInstance()
                    myCalendar[Calendar.YEAR] = year1
                    myCalendar[Calendar.MONTH] = monthOfYear
                    myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    val myFormat = "dd/MM/yyyy"
                    val sdf = SimpleDateFormat(myFormat, Locale.US)
                    binding.layoutNominee2.dob2.setText(sdf.format(myCalendar.time))
                },
                year,
                month,
                day
            )
            mDatePickerDialog!!.setTitle("")
            val c = Calendar.getInstance()
            c.add(Calendar.YEAR, -200)
            mDatePickerDialog!!.datePicker.minDate = c.timeInMillis
            mDatePickerDialog!!.show()
        }
        // Same watcher and picker setup for the third card's date field.
        binding.layoutNominee1.dob3.addTextChangedListener(mDateTextWatcher3)
        binding.layoutNominee1.dob3.setOnClickListener {
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            mDatePickerDialog = DatePickerDialog(
                requireActivity(),
                R.style.DatePickerDialogTheme,
                { view, year1, monthOfYear, dayOfMonth ->
                    val myCalendar = Calendar.getInstance()
                    myCalendar[Calendar.YEAR] = year1
                    myCalendar[Calendar.MONTH] = monthOfYear
                    myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    val myFormat = "dd/MM/yyyy"
                    val sdf = SimpleDateFormat(myFormat, Locale.US)
                    binding.layoutNominee1.dob3.setText(sdf.format(myCalendar.time))
                },
                year,
                month,
                day
            )
            mDatePickerDialog!!.setTitle("")
            val c = Calendar.getInstance()
            c.add(Calendar.YEAR, -200)
            mDatePickerDialog!!.datePicker.minDate = c.timeInMillis
            mDatePickerDialog!!.show()
        }
        // Ticking the box shows the guardian section. Unticking hides it and clears the guardian
        // name, so fillNomineeLists sends an empty guardian for a nominee no longer marked as a
        // minor. Only user clicks reach this listener, not isChecked set in code.
        binding.layoutNominee3.cbMinor.setOnClickListener {
            if (binding.layoutNominee3.cbMinor.isChecked) {
                binding.layoutNominee3.guardianLayout1.visibility = View.VISIBLE
            } else {
                binding.layoutNominee3.guardianLayout1.visibility = View.GONE
                binding.layoutNominee3.etGuardianName1.text = null
            }
        }
        // Same tick-box rule for the second card's guardian section and name.
        binding.layoutNominee2.cbNominee2.setOnClickListener {
            if (binding.layoutNominee2.cbNominee2.isChecked) {
                binding.layoutNominee2.guardianLayout2.visibility = View.VISIBLE
            } else {
                binding.layoutNominee2.guardianLayout2.visibility = View.GONE
                binding.layoutNominee2.etGuardianName2.text = null
            }
        }
        // Same tick-box rule for the third card's guardian section and name.
        binding.layoutNominee1.cbNominee3.setOnClickListener {
            if (binding.layoutNominee1.cbNominee3.isChecked) {
                binding.layoutNominee1.guardianLayout3.visibility = View.VISIBLE
            } else {
                binding.layoutNominee1.guardianLayout3.visibility = View.GONE
                binding.layoutNominee1.etGuardianName3.text = null
            }
        }
        binding.btnNextNominee.setOnClickListener {
            // The lists are rebuilt from the fields on every press, so the checks below that read
            // mArrayList see the current tick boxes.
            fillNomineeLists()
            if (Utils.getSelectedExchange(mSession) == "2") {
                // Card checks run in this order: guardian (only for a ticked minor), then name,
                // relation and date. The first failure shows its error and ends the click. Shares
                // are not checked here, because for this exchange Next is only enabled while they
                // total 100.
                if (mArrayList[0].isMinor == "Y") {
                    if (binding.layoutNominee3.etGuardianName1.text.toString() == "") {
                        onNomineeGuard1Validate()
                        return@setOnClickListener
                    }
                }
                if (binding.layoutNominee3.etNomineeName1.text.toString() == "") {
                    onNomineeName1Validate()
                    return@setOnClickListener
                }
                if (binding.layoutNominee3.etNomineeRelation1.text.toString() == "") {
                    onNomineeRelation1Validate()
                    return@setOnClickListener
                }
                if (binding.layoutNominee3.dateofBirth1.text.toString() == "") {
                    onNomineeDob1Validate()
                    return@setOnClickListener
                }
                // nominee 2 case-
                if (mClickCount > 1) {
                    // Card 2 is checked only when mClickCount is above 1, the same rule that added
                    // it to mArrayList, so mArrayList[1] exists here.
                    if (mArrayList[1].isMinor == "Y") {
                        if (binding.layoutNominee2.etGuardianName2.text.toString() == "") {
                            onNomineeGuard2Validate()
                            return@setOnClickListener
                        }
                    }
                    if (binding.layoutNominee2.etNominee2Name.text.toString() == "") {
                        onNomineeName2Validate()
                        return@setOnClickListener
                    }
                    if (binding.layoutNominee2.etNominee2Relation.text.toString() == "") {
                        onNomineeRelation2Validate()
                        return@setOnClickListener
                    }
                    if (binding.layoutNominee2.dob2.text.toString() == "") {
                        onNomineeDob2Validate()
                        return@setOnClickListener
                    }
                    // nominee 3 case-
                    if (mClickCount > 2) {
                        // Card 3 follows the same rule with a count above 2, so mArrayList[2]
                        // exists here.
                        if (mArrayList[2].isMinor == "Y") {
                            if (binding.layoutNominee1.etGuardianName3.text.toString() == "") {
                                onNomineeGuard3Validate()
                                return@setOnClickListener
                            }
                        }
                        if (binding.layoutNominee1.etNominee3Name.text.toString() == "") {
                            onNomineeName3Validate()
                            return@setOnClickListener
                        }
                        if (binding.layoutNominee1.etNominee3Relation.text.toString() == "") {
                            onNomineeRelation3Validate()
                            return@setOnClickListener
                        }
                        if (binding.layoutNominee1.dob3.text.toString() == "") {
                            onNomineeDob3Validate()
                            return@setOnClickListener
                        }
                    }
                }
                // With the confirm box visible, install option "1" hands control to loadHelper
                // without sending anything. Otherwise the box must be ticked before the list is
                // sent, and an unticked box only shows a toast.
                if (binding.cbConfirm.visibility == View.VISIBLE) {
                    if (mSession!!.getInstallOptionValue(mSession!!.csrnNo) == "1") {
                        mActivity?.loadHelper(3, false, false)
                    } else {
                        if (binding.cbConfirm.isChecked) {
                            var json: JSONObject?
                            json = JSONObject()
                            json.put("nomi_array", getNomineeListBse(mArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Please accept terms and conditions.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    // Every count sends the whole of mArrayList, whose size already follows
                    // mClickCount through fillNomineeLists.
                    var json: JSONObject?
                    when (mClickCount) {
                        1 -> {
                            json = JSONObject()
                            json.put("nomi_array", getNomineeListBse(mArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        }

                        2 -> {
                            json = JSONObject()
                            json.put("nomi_array", getNomineeListBse(mArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        }

                        else -> {
                            json = JSONObject()
                            json.put("nomi_array", getNomineeListBse(mArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        }
                    }
                }
            } else {
                // Single form: the name is required. The relation is required too, except for
                // exchange "3", for which getDataFromBundle hides the relation group.
                if (binding.etNomineeName.text.toString() == "") {
                    onNomineeNameValidate()
                } else if (binding.etNomineeRelation.text.toString() == "" && Utils.getSelectedExchange(mSession) != "3") {
                    onNomineeRelationValidate()
                } else if (binding.cbConfirm.visibility == View.VISIBLE) {
                    if (mSession!!.getInstallOptionValue(mSession!!.csrnNo) == "1") {
                        mActivity?.loadHelper(3, false, false)
                    } else {
                        if (binding.cbConfirm.isChecked) {
                            val json = JSONObject()
                            json.put("nomi_array", getNomineeListCams(mNomineeArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Please accept terms and conditions.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    // Without the confirm box the list goes out directly. Exchange "1" sends name,
                    // relation and percent, and every other single-form exchange sends
                    // nomineeName, relation and percentage.
                    val json = JSONObject()
                    if (Utils.getSelectedExchange(mSession) == "1") {
                        json.put("nomi_array", getNomineeListCams(mNomineeArrayList))
                    } else {
                        json.put("nomi_array", getNomineeListKarvy(mNomineeArrayList))
                    }
                    mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                }
            }
        }
        // Delete asks first; Yes removes the nominee from the table and reopens a card to enter.
        binding.ivDel1.setOnClickListener {
            // Only Yes acts; No just closes the dialog.
            val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        onDeleteNominee1Click(this, binding.ivDel1)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                    }
                }
            }
            // The dialog is built each time the icon is pressed, so every press asks again before
            // anything is deleted.
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.nominee_delete)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show()
            // mNomineeSection is cleared as soon as the dialog opens, before the user answers, and
            // only by the first nominee's delete.
            mActivity?.mNomineeSection = false
        }
        binding.ivDel2.setOnClickListener {
            val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        onDeleteNominee2Click(this, binding.ivDel2)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                    }
                }
            }
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.nominee_delete)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show()
        }
        binding.ivDel3.setOnClickListener {
            val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        onDeleteNominee3Click(this, binding.ivDel3)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                    }
                }
            }
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.nominee_delete)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show()
        }
        // Edit reopens the nominee's card for changes; Add accepts it again.
        binding.ivEdit1.setOnClickListener { onEditNominee1Click(this, it) }
        binding.ivEdit2.setOnClickListener { onEditNominee2Click(this, it) }
        binding.ivEdit3.setOnClickListener { onEditNominee3Click(this, it) }
        // Returns to the step's main view. It hides the second card's container and the first
        // card's section, shows appLayout and hides itself. The third card's section is also
        // hidden when appLayout was hidden before the press.
        binding.btnPrevNominee.setOnClickListener {
            binding.layoutNominee2.llNominee2.visibility = View.GONE
            if (binding.appLayout.visibility == View.GONE) {
                binding.layoutNominee1.llNominee3.visibility = View.GONE
                binding.appLayout.visibility = View.VISIBLE
                binding.btnPrevNominee.visibility = View.GONE
                binding.layoutNominee3.llNominee.visibility = View.GONE
            } else {
                binding.layoutNominee3.llNominee.visibility = View.GONE
                binding.btnPrevNominee.visibility = View.GONE
                binding.appLayout.visibility = View.VISIBLE
                binding.btnPrevNominee.visibility = View.GONE
            }
            if (mClickCount == 3) {
                binding.btnAdd.visibility = View.GONE
            }
            if (mClickCount == 2) {
                binding.btnAdd.visibility = View.GONE
            } else if (binding.appLayout.visibility == View.GONE) {
                binding.btnAdd.visibility = View.GONE
            } else {
                binding.btnAdd.visibility = View.VISIBLE
            }
        }
        // Resends the current entries without the field checks or the confirm box. Exchange "1"
        // uses getNomineeListCams, and every other exchange, the multi-card "2" included, uses
        // getNomineeListKarvy.
        binding.ivNomineeFormEdit.setOnClickListener {
            fillNomineeLists()
            val json = JSONObject()
            if (Utils.getSelectedExchange(mSession) == "1") {
                json.put("nomi_array", getNomineeListCams(mNomineeArrayList))
            } else {
                json.put("nomi_array", getNomineeListKarvy(mNomineeArrayList))
            }
            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
        }
    }

    /**
     * Accepts the card that mClickCount points at. With its minor box ticked, the card needs name,
     * relation, share, date and guardian; otherwise it needs name, relation and share. The first
     * blank field shows its error and the count stays put. On success the count rises, the card's
     * name, relation and share are copied into its table row, and the next card opens, or every
     * card closes once the shares total 100. Every call then rewrites the nominee JSON object and,
     * for exchange "2", recomputes whether Next is enabled.
     */
    private fun onNextNomineeClick(view: View) {
        // Each count value has its own branch, written out separately for cards 1, 2 and 3.
        if (mClickCount == 0)
            if (binding.layoutNominee3.cbMinor.isChecked) {
                 if (binding.layoutNominee3.etNomineeName1.text.toString() == "") {
                     onNomineeName1Validate()
                 } else if (binding.layoutNominee3.etNomineeRelation1.text.toString() == "") {
                     onNomineeRelation1Validate()
                 } else if (binding.layoutNominee3.etNomineeApplicable1.text.toString() == "") {
                     onNomineeApplicable1Validate()
                 } else if (binding.layoutNominee3.dateofBirth1.text.toString() == "") {
                     onNomineeDob1Validate()
                 } else if (binding.layoutNominee3.etGuardianName1.text.toString() == "") {
                     onNomineeGuard1Validate()
                 } else {
                     // The count rises before the table is updated, so the checks below already
                     // treat card 1 as accepted.
                     mClickCount = mClickCount + 1
                     binding.tvName1!!.text = binding.layoutNominee3.etNomineeName1.text.toString().trim()
                     binding.tvRel1.text = binding.layoutNominee3.etNomineeRelation1.text.toString().trim()
                     binding.tvPer1!!.text = binding.layoutNominee3.etNomineeApplicable1.text.toString().trim()
                     binding.llNomineeTable!!.visibility = View.VISIBLE
                     binding.tableHeaders!!.visibility = View.VISIBLE
                     // After an edit of card 1, each row keeps the visibility it had; a first
                     // accept shows row1 alone.
                     if (isEdit1Click) {
                         if (binding.row1!!.visibility == View.VISIBLE) {
                             binding.row1!!.visibility = View.VISIBLE
                         } else {
                             binding.row1!!.visibility = View.GONE
                         }
                         if (binding.row2!!.visibility == View.VISIBLE) {
                             binding.row2!!.visibility = View.VISIBLE
                         } else {
                             binding.row2!!.visibility = View.GONE
                         }
                         if (binding.row3!!.visibility == View.VISIBLE) {
                             binding.row3!!.visibility = View.VISIBLE
                         } else {
                             binding.row3!!.visibility = View.GONE
                         }
                     } else {
                         // First accept: the table holds only nominee 1.
                         binding.row1!!.visibility = View.VISIBLE
                         binding.row2!!.visibility = View.GONE
                         binding.row3!!.visibility = View.GONE
                     }
                     // Blank shares of cards 2 and 3 count as 0. Card 1's share must be an
                     // integer, because Integer.valueOf throws NumberFormatException for text like
                     // "ten", and above it is only checked for blankness.
                     if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                         binding.layoutNominee2.etNominee2Applicable.setText("0")
                     }
                     if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                         binding.layoutNominee1.etNominee3Applicable.setText("0")
                     }
                     if (mClickCount >= 1) {
                         // Example: 100 + 0 + 0 closes the first card and hides Add. 70 + 0 + 0
                         // closes the first card, opens card 2 and keeps Add shown.
                         if (
                             Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                             Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                             Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100
                         ) {
                             binding.btnAdd.visibility = View.GONE
                             binding.layoutNominee3.cvNominee1.visibility = View.GONE
                             binding.layoutNominee2.cvNominee2.visibility = View.GONE
                         } else {
                             binding.btnAdd.visibility = View.VISIBLE
                             binding.layoutNominee3.cvNominee1.visibility = View.GONE
                             binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
                         }
                     } else {
                         binding.btnAdd.visibility = View.VISIBLE
                         binding.layoutNominee3.cvNominee1.visibility = View.GONE
                         binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
                     }

                     // Flag rules: nominee 1 gets "Y" or "N" from its box. Nominees 2 and 3 get
                     // "Y" when ticked; when unticked they get "N" only once their
                     // mClickCheckCount is no longer "0", and "" otherwise.
                     if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                         || !TextUtils.isEmpty(isMinorFlag3)) {
                         isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                             "Y"
                         } else {
                             "N"
                         }
                         isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                             "Y"
                         } else {
                             if (mClickCheckCount2 != "0") {
                                 "N"
                             } else {
                                 ""
                             }

                         }
                         isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                             "Y"
                         } else {
                             if (mClickCheckCount3 != "0") {
                                 "N"
                             } else {
                                 ""
                             }

                         }
                     }

                 }
             } else {
                // Without the minor box only name, relation and share are required. The rest of
                // this branch matches the minor branch above.
                if (binding.layoutNominee3.etNomineeName1.text.toString() == "") {
                    onNomineeName1Validate()
                } else if (binding.layoutNominee3.etNomineeRelation1.text.toString() == "") {
                    onNomineeRelation1Validate()
                } else if (binding.layoutNominee3.etNomineeApplicable1.text.toString() == "") {
                    onNomineeApplicable1Validate()
                }
                else {
                    mClickCount = mClickCount + 1
                    binding.tvName1!!.text = binding.layoutNominee3.etNomineeName1.text.toString().trim()
                    binding.tvRel1.text = binding.layoutNominee3.etNomineeRelation1.text.toString().trim()
                    binding.tvPer1!!.text = binding.layoutNominee3.etNomineeApplicable1.text.toString().trim()
                    binding.llNomineeTable!!.visibility = View.VISIBLE
                    binding.tableHeaders!!.visibility = View.VISIBLE
                    if (isEdit1Click) {
                        if (binding.row1!!.visibility == View.VISIBLE) {
                            binding.row1!!.visibility = View.VISIBLE
                        } else {
                            binding.row1!!.visibility = View.GONE
                        }
                        if (binding.row2!!.visibility == View.VISIBLE) {
                            binding.row2!!.visibility = View.VISIBLE
                        } else {
                            binding.row2!!.visibility = View.GONE
                        }
                        if (binding.row3!!.visibility == View.VISIBLE) {
                            binding.row3!!.visibility = View.VISIBLE
                        } else {
                            binding.row3!!.visibility = View.GONE
                        }
                    } else {
                        binding.row1!!.visibility = View.VISIBLE
                        binding.row2!!.visibility = View.GONE
                        binding.row3!!.visibility = View.GONE
                    }

                    if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                        binding.layoutNominee2.etNominee2Applicable.setText("0")
                    }
                    if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                        binding.layoutNominee1.etNominee3Applicable.setText("0")
                    }
                    if (mClickCount >= 1) {
                        if (
                            Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                            Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                            Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100
                        ) {
                            binding.btnAdd.visibility = View.GONE
                            binding.layoutNominee3.cvNominee1.visibility = View.GONE
                            binding.layoutNominee2.cvNominee2.visibility = View.GONE
                        } else {
                            binding.btnAdd.visibility = View.VISIBLE
                            binding.layoutNominee3.cvNominee1.visibility = View.GONE
                            binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
                        }
                    } else {
                        binding.btnAdd.visibility = View.VISIBLE
                        binding.layoutNominee3.cvNominee1.visibility = View.GONE
                        binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
                    }
                    if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                        || !TextUtils.isEmpty(isMinorFlag3)) {
                        isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                            "Y"
                        } else {
                            "N"
                        }
                        isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                            "Y"
                        } else {
                            if (mClickCheckCount2 != "0") {
                                "N"
                            } else {
                                ""
                            }

                        }
                        isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                            "Y"
                        } else {
                            if (mClickCheckCount3 != "0") {
                                "N"
                            } else {
                                ""
                            }

                        }
                    }
                }
            }
        else if (mClickCount == 1)
            // Card 2 needs the same fields as card 1, chosen by its own minor box, and shows
            // failures through card 2's error labels.
            if (binding.layoutNominee2.cbNominee2.isChecked) {
           if (binding.layoutNominee2.etNominee2Name.text.toString() == "") {
                onNomineeName2Validate()
            } else if (binding.layoutNominee2.etNominee2Relation.text.toString() == "") {
                onNomineeRelation2Validate()
            } else if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                onNomineeApplicable2Validate()
            } else if (binding.layoutNominee2.dob2.text.toString() == "") {
                onNomineeDob2Validate()
            } else if (binding.layoutNominee2.etGuardianName2.text.toString() == "") {
                onNomineeGuard2Validate()
            } else {
               // Raising the count here makes card 3 the next card to open.
               mClickCount = mClickCount + 1
               if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                   binding.layoutNominee2.etNominee2Applicable.setText("0")
               }
               if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                   binding.layoutNominee1.etNominee3Applicable.setText("0")
               }
               binding.tvName2!!.text = binding.layoutNominee2.etNominee2Name.text.toString().trim()
               binding.tvRel2!!.text = binding.layoutNominee2.etNominee2Relation.text.toString().trim()
               binding.tvShare2!!.text = binding.layoutNominee2.etNominee2Applicable.text.toString().trim()
               binding.llNomineeTable!!.visibility = View.VISIBLE
               binding.tableHeaders!!.visibility = View.VISIBLE
               if (isEdit2Click) {
                   if (binding.row1!!.visibility == View.VISIBLE) {
                       binding.row1!!.visibility = View.VISIBLE
                   } else {
                       binding.row1!!.visibility = View.GONE
                   }
                   if (binding.row2!!.visibility == View.VISIBLE) {
                       binding.row2!!.visibility = View.VISIBLE
                   } else {
                       binding.row2!!.visibility = View.GONE
                   }
                   if (binding.row3!!.visibility == View.VISIBLE) {
                       binding.row3!!.visibility = View.VISIBLE
                   } else {
                       binding.row3!!.visibility = View.GONE
                   }
               } else {
                   // A first accept of card 2 shows rows 1 and 2 and hides row 3.
                   binding.row1!!.visibility = View.VISIBLE
                   binding.row2!!.visibility = View.VISIBLE
                   binding.row3!!.visibility = View.GONE
               }
               if (mClickCount >= 1) {
                   // Example: 60 + 40 + 0 closes every card and hides Add, while 60 + 20 + 0 opens
                   // card 3. Add's visibility is not set in the second case, so it keeps what it
                   // had.
                   if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                       Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                       Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100) {
                       binding.btnAdd.visibility = View.GONE
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   } else {
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
                   }
               } else {
                   binding.layoutNominee3.cvNominee1.visibility = View.GONE
                   binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
               }
                if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                    || !TextUtils.isEmpty(isMinorFlag3)) {
                    isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                        "Y"
                    } else {
                        "N"
                    }
                    isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                        "Y"
                    } else {
                        if (mClickCheckCount2 != "0") {
                            "N"
                        } else {
                            ""
                        }

                    }
                    isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                        "Y"
                    } else {
                        if (mClickCheckCount3 != "0") {
                            "N"
                        } else {
                            ""
                        }

                    }
                }
            }
        } else {
           // Card 2 without the minor box needs name, relation and share only.
           if (binding.layoutNominee2.etNominee2Name.text.toString() == "") {
               onNomineeName2Validate()
           } else if (binding.layoutNominee2.etNominee2Relation.text.toString() == "") {
               onNomineeRelation2Validate()
           } else if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
               onNomineeApplicable2Validate()
           } else {
               mClickCount = mClickCount + 1
               if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                   binding.layoutNominee2.etNominee2Applicable.setText("0")
               }
               if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                   binding.layoutNominee1.etNominee3Applicable.setText("0")
               }
               binding.tvName2!!.text = binding.layoutNominee2.etNominee2Name.text.toString().trim()
               binding.tvRel2!!.text = binding.layoutNominee2.etNominee2Relation.text.toString().trim()
               binding.tvShare2!!.text = binding.layoutNominee2.etNominee2Applicable.text.toString().trim()
               binding.llNomineeTable!!.visibility = View.VISIBLE
               binding.tableHeaders!!.visibility = View.VISIBLE
               if (isEdit2Click) {
                   if (binding.row1!!.visibility == View.VISIBLE) {
                       binding.row1!!.visibility = View.VISIBLE
                   } else {
                       binding.row1!!.visibility = View.GONE
                   }
                   if (binding.row2!!.visibility == View.VISIBLE) {
                       binding.row2!!.visibility = View.VISIBLE
                   } else {
                       binding.row2!!.visibility = View.GONE
                   }
                   if (binding.row3!!.visibility == View.VISIBLE) {
                       binding.row3!!.visibility = View.VISIBLE
                   } else {
                       binding.row3!!.visibility = View.GONE
                   }
               } else {
                   binding.row1!!.visibility = View.VISIBLE
                   binding.row2!!.visibility = View.VISIBLE
                   binding.row3!!.visibility = View.GONE
               }
               if (mClickCount >= 1) {
                   if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                       Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                       Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100) {
                       binding.btnAdd.visibility = View.GONE
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   } else {
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
                   }
               } else {
                   binding.layoutNominee3.cvNominee1.visibility = View.GONE
                   binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
               }
               if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                   || !TextUtils.isEmpty(isMinorFlag3)) {
                   isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                       "Y"
                   } else {
                       "N"
                   }
                   isMinorFlag2 =
                       if (binding.layoutNominee2.cbNominee2.isChecked) {
                           "Y"
                       } else {
                           if (mClickCheckCount2 != "0") {
                               "N"
                           } else {
                               ""
                           }

                       }
                   isMinorFlag3 =
                       if (binding.layoutNominee1.cbNominee3.isChecked) {
                           "Y"
                       } else {
                           if (mClickCheckCount3 != "0") {
                               "N"
                           } else {
                               ""
                           }

                       }
               }
           }
        }
        else if (mClickCount == 2)
            // Card 3 is the last card, so once it is accepted no card stays open, whatever the
            // total.
            if (binding.layoutNominee1.cbNominee3.isChecked) {
               if (binding.layoutNominee1.etNominee3Name.text.toString() == "") {
                    onNomineeName3Validate()
                } else if (binding.layoutNominee1.etNominee3Relation.text.toString() == "") {
                    onNomineeRelation3Validate()
               } else if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                   onNomineeApplicable3Validate()
               } else if (binding.layoutNominee1.dob3.text.toString() == "") {
                   onNomineeDob3Validate()
               }
               else if (binding.layoutNominee1.etGuardianName3.text.toString() == "") {
                   onNomineeGuard3Validate()
               }
                else {
                   // After this the count is 3, so a further Add only reports the limit.
                   mClickCount = mClickCount + 1
                    if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                        binding.layoutNominee2.etNominee2Applicable.setText("0")
                    }
                    if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                        binding.layoutNominee1.etNominee3Applicable.setText("0")
                    }
                    binding.tvName3!!.text = binding.layoutNominee1.etNominee3Name.text.toString().trim()
                    binding.tvRel3!!.text = binding.layoutNominee1.etNominee3Relation.text.toString().trim()
                    binding.tvShare3!!.text = binding.layoutNominee1.etNominee3Applicable.text.toString().trim()
                    binding.llNomineeTable!!.visibility = View.VISIBLE
                    binding.tableHeaders!!.visibility = View.VISIBLE
                    if (isEdit3Click) {
                        if (binding.row1!!.visibility == View.VISIBLE) {
                            binding.row1!!.visibility = View.VISIBLE
                        } else {
                            binding.row1!!.visibility = View.GONE
                        }
                        if (binding.row2!!.visibility == View.VISIBLE) {
                            binding.row2!!.visibility = View.VISIBLE
                        } else {
                            binding.row2!!.visibility = View.GONE
                        }
                        if (binding.row3!!.visibility == View.VISIBLE) {
                            binding.row3!!.visibility = View.VISIBLE
                        } else {
                            binding.row3!!.visibility = View.GONE
                        }
                    } else {
                        // A first accept of card 3 shows all three rows.
                        binding.row1!!.visibility = View.VISIBLE
                        binding.row2!!.visibility = View.VISIBLE
                        binding.row3!!.visibility = View.VISIBLE
                    }
                    if (mClickCount >= 1) {
                        // A total of 100 also hides Add. For example, 50 + 30 + 10 = 90 leaves Add
                        // as it was and, for exchange "2", leaves Next disabled by the check at
                        // the end.
                        if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                            Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                            Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100
                        ) {
                            binding.btnAdd.visibility = View.GONE
                            binding.layoutNominee3.cvNominee1.visibility = View.GONE
                            binding.layoutNominee1.cvNominee3.visibility = View.GONE
                            binding.layoutNominee2.cvNominee2.visibility = View.GONE
                        } else {
                            binding.layoutNominee3.cvNominee1.visibility = View.GONE
                            binding.layoutNominee1.cvNominee3.visibility = View.GONE
                            binding.layoutNominee2.cvNominee2.visibility = View.GONE
                        }
                    }
                    else {
                        binding.layoutNominee3.cvNominee1.visibility = View.GONE
                        binding.layoutNominee1.cvNominee3.visibility = View.GONE
                        binding.layoutNominee2.cvNominee2.visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                        || !TextUtils.isEmpty(isMinorFlag3)) {
                        isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                            "Y"
                        } else {
                            "N"
                        }
                        isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                            "Y"
                        } else {
                            if (mClickCheckCount2 != "0") {
                                "N"
                            } else {
                                ""
                            }

                        }
                        isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                            "Y"
                        } else {
                            if (mClickCheckCount3 != "0") {
                                "N"
                            } else {
                                ""
                            }

                        }
                    }
                }
           } else {
               if (binding.layoutNominee1.etNominee3Name.text.toString() == "") {
                   onNomineeName3Validate()
              } else if (binding.layoutNominee1.etNominee3Relation.text.toString() == "") {
                  onNomineeRelation3Validate()
              } else if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                  onNomineeApplicable3Validate()
              }
             else {
                mClickCount = mClickCount + 1
               if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
                   binding.layoutNominee2.etNominee2Applicable.setText("0")
               }
                 if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
                     binding.layoutNominee1.etNominee3Applicable.setText("0")
                 }
               binding.tvName3!!.text = binding.layoutNominee1.etNominee3Name.text.toString().trim()
               binding.tvRel3!!.text = binding.layoutNominee1.etNominee3Relation.text.toString().trim()
               binding.tvShare3!!.text = binding.layoutNominee1.etNominee3Applicable.text.toString().trim()
               binding.llNomineeTable!!.visibility = View.VISIBLE
               binding.tableHeaders!!.visibility = View.VISIBLE
                 if (isEdit3Click) {
                     if (binding.row1!!.visibility == View.VISIBLE) {
                         binding.row1!!.visibility = View.VISIBLE
                     } else {
                         binding.row1!!.visibility = View.GONE
                     }
                     if (binding.row2!!.visibility == View.VISIBLE) {
                         binding.row2!!.visibility = View.VISIBLE
                     } else {
                         binding.row2!!.visibility = View.GONE
                     }
                     if (binding.row3!!.visibility == View.VISIBLE) {
                         binding.row3!!.visibility = View.VISIBLE
                     } else {
                         binding.row3!!.visibility = View.GONE
                     }
                 } else {
                     binding.row1!!.visibility = View.VISIBLE
                     binding.row2!!.visibility = View.VISIBLE
                     binding.row3!!.visibility = View.VISIBLE
                 }

               if (mClickCount >= 1) {
                   if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                       Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                       Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100
                   ) {
                       binding.btnAdd.visibility = View.GONE
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   } else {
                       binding.layoutNominee3.cvNominee1.visibility = View.GONE
                       binding.layoutNominee1.cvNominee3.visibility = View.GONE
                       binding.layoutNominee2.cvNominee2.visibility = View.GONE
                   }
               } else {
                   binding.layoutNominee3.cvNominee1.visibility = View.GONE
                   binding.layoutNominee1.cvNominee3.visibility = View.GONE
                   binding.layoutNominee2.cvNominee2.visibility = View.GONE
               }
               if (!TextUtils.isEmpty(isMinorFlag1) || !TextUtils.isEmpty(isMinorFlag2)
                   || !TextUtils.isEmpty(isMinorFlag3)) {
                   isMinorFlag1 = if (binding.layoutNominee3.cbMinor.isChecked) {
                       "Y"
                   } else {
                       "N"
                   }
                   isMinorFlag2 = if (binding.layoutNominee2.cbNominee2.isChecked) {
                       "Y"
                   } else {
                       if (mClickCheckCount2 != "0") {
                           "N"
                       } else {
                           ""
                       }

                   }
                   isMinorFlag3 = if (binding.layoutNominee1.cbNominee3.isChecked) {
                       "Y"
                   } else {
                       if (mClickCheckCount3 != "0") {
                           "N"
                       } else {
                           ""
                       }

                   }
               }
           }}
        else if (mClickCount > 2) {
              // With three nominees accepted, Add only closes the cards and reports the limit of
              // three.
              binding.layoutNominee3.cvNominee1.visibility = View.GONE
              binding.layoutNominee1.cvNominee3.visibility = View.GONE
              binding.layoutNominee2.cvNominee2.visibility = View.GONE
           mActivity?.let {
               UtilityKotlin.onSnackFailureWithoutAction(binding.layoutNominee1.cvNominee3,
                   "You can add upto 3 nominees only", it)
           }

        }
        // Whichever branch ran, a failed check included, all eighteen nominee keys are rewritten
        // from the cards. Shares go in as doubles, with 0.0 for text that is not a number, such as
        // "" or "ten".
        arrayElementOneArrayElementOne.put("nominee1Name", binding.layoutNominee3.etNomineeName1.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee1Relation", binding.layoutNominee3.etNomineeRelation1.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee1Percent", binding.layoutNominee3.etNomineeApplicable1.text.toString().trim().toDoubleOrNull() ?: 0.0)
        arrayElementOneArrayElementOne.put("nominee1MinorFlag", isMinorFlag1)
        arrayElementOneArrayElementOne.put("nominee1Dob", binding.layoutNominee3.dateofBirth1.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee1Guardian",binding.layoutNominee3.etGuardianName1.text.toString().trim())


        arrayElementOneArrayElementOne.put("nominee2Name", binding.layoutNominee2.etNominee2Name.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee2Relation", binding.layoutNominee2.etNominee2Relation.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee2Percent", binding.layoutNominee2.etNominee2Applicable.text.toString().trim().toDoubleOrNull() ?: 0.0)
        arrayElementOneArrayElementOne.put("nominee2MinorFlag", isMinorFlag2)
        arrayElementOneArrayElementOne.put("nominee2Dob", binding.layoutNominee2.dob2.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee2Guardian",binding.layoutNominee2.etGuardianName2.text.toString().trim())


        arrayElementOneArrayElementOne.put("nominee3Name", binding.layoutNominee1.etNominee3Name.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee3Relation", binding.layoutNominee1.etNominee3Relation.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee3Percent", binding.layoutNominee1.etNominee3Applicable.text.toString().toDoubleOrNull() ?: 0.0)
        arrayElementOneArrayElementOne.put("nominee3MinorFlag", isMinorFlag3)
        arrayElementOneArrayElementOne.put("nominee3Dob", binding.layoutNominee1.dob3.text.toString().trim())
        arrayElementOneArrayElementOne.put("nominee3Guardian",binding.layoutNominee1.etGuardianName3.text.toString().trim())

       // Same Next rule as in setListener, run again after every Add so that Next follows the new
       // count and shares. For example, a count of 2 with 70 + 30 + 0 enables it.
       if (Utils.getSelectedExchange(mSession) == "2") {
           if (mClickCount >= 1) {
               if (Integer.valueOf(binding.layoutNominee3.etNomineeApplicable1.text.toString()) +
                   Integer.valueOf(binding.layoutNominee2.etNominee2Applicable.text.toString()) +
                   Integer.valueOf(binding.layoutNominee1.etNominee3Applicable.text.toString()) == 100) {
                   binding.btnNextNominee.isEnabled = true
                   binding.btnNextNominee.isClickable = true
                   binding.btnNextNominee.setBackgroundResource(R.drawable.background_blue)
               } else {
                   binding.btnNextNominee.isEnabled = false
                   binding.btnNextNominee.isClickable = false
                   binding.btnNextNominee.setBackgroundResource(R.drawable.btn_disable)
               }
           } else {
               binding.btnNextNominee.isEnabled = false
               binding.btnNextNominee.isClickable = false
               binding.btnNextNominee.setBackgroundResource(R.drawable.btn_disable)
           }
       }


    }

    // Resets every nominee entry of the nominee data.
    private fun resetNomineeData(fragment: Step3NomineeFragment, view: View) {
        fragment.arrayElementOneArrayElementOne.put("nominee1Name","")
        fragment.arrayElementOneArrayElementOne.put("nominee1Relation", "")
        fragment.arrayElementOneArrayElementOne.put("nominee1Percent", 0.0)
        fragment.arrayElementOneArrayElementOne.put("nominee1MinorFlag", "")
        fragment.arrayElementOneArrayElementOne.put("nominee1Dob", "")
        fragment.arrayElementOneArrayElementOne.put("nominee1Guardian", "")
        fragment.arrayElementOneArrayElementOne.put("nominee2Name", "")
        fragment.arrayElementOneArrayElementOne.put("nominee2Relation", "")
        fragment.arrayElementOneArrayElementOne.put("nominee2Percent", 0.0)
        fragment.arrayElementOneArrayElementOne.put("nominee2MinorFlag", fragment.isMinorFlag2)
        fragment.arrayElementOneArrayElementOne.put("nominee2Dob", "")
        fragment.arrayElementOneArrayElementOne.put("nominee2Guardian", "")
        fragment.arrayElementOneArrayElementOne.put("nominee3Name", "")
        fragment.arrayElementOneArrayElementOne.put("nominee3Relation", "")
        fragment.arrayElementOneArrayElementOne.put("nominee3Percent", 0.0)
        fragment.arrayElementOneArrayElementOne.put("nominee3MinorFlag", fragment.isMinorFlag3)
        fragment.arrayElementOneArrayElementOne.put("nominee3MinorFlag", fragment.isMinorFlag3)
        fragment.arrayElementOneArrayElementOne.put("nominee3Dob", "")
        fragment.arrayElementOneArrayElementOne.put("nominee3Guardian", "")
    }

    private fun onDob1Click(fragment: Step3NomineeFragment, view: View) {
        val activity = fragment.mActivity
        activity?.let {
            val context = it as Context
            val listener = fragment.date
            val year = fragment.myCalendar.get(Calendar.YEAR)
            val month = fragment.myCalendar.get(Calendar.MONTH)
            val day = fragment.myCalendar.get(Calendar.DAY_OF_MONTH)

            DatePickerDialog(
                context, listener,
                year, month, day
            ).show()
        }
    }

    private fun onDob2Click(fragment: Step3NomineeFragment, view: View) {
        val activity = fragment.mActivity
        activity?.let {
            val context = it as Context
            val listener = fragment.date2
            val year = fragment.myCalendar.get(Calendar.YEAR)
            val month = fragment.myCalendar.get(Calendar.MONTH)
            val day = fragment.myCalendar.get(Calendar.DAY_OF_MONTH)

            DatePickerDialog(
                context, listener,
                year, month, day
            ).show()
        }
    }

    private fun onDob3Click(fragment: Step3NomineeFragment, view: View) {
        val activity = fragment.mActivity
        activity?.let {
            val context = it as Context
            val listener = fragment.date3
            val year = fragment.myCalendar.get(Calendar.YEAR)
            val month = fragment.myCalendar.get(Calendar.MONTH)
            val day = fragment.myCalendar.get(Calendar.DAY_OF_MONTH)

            DatePickerDialog(
                context, listener,
                year, month, day
            ).show()
        }
    }

    private fun onNominee1CheckClick(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCheckCount1 = "1"
        fragment.onCheck1Click()
    }

    private fun onNominee2CheckClick(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCheckCount2 = "1"
        fragment.onCheck2Click()
    }

    private fun onNominee3CheckClick(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCheckCount3 = "1"
        fragment.onCheck3Click()
    }

    private fun onSubmitClick(fragment: Step3NomineeFragment, view: View) {
        val session = fragment.mSession
        if (session?.stepNo == 2) {
            if (Utils.getSelectedExchange(fragment.mSession) != "1" && Utils.getSelectedExchange(
                    fragment.mSession
                ) != "3"
            ) {
                if (Utils.getSelectedExchange(fragment.mSession) != "2") {
                    return
                }
                val clickCount = fragment.mClickCount
                if (clickCount >= 1) {
                    val intValue =
                        fragment.binding.layoutNominee3.etNomineeApplicable1.text.toString()
                            .toInt()
                    val intValue2 =
                        fragment.binding.layoutNominee2.etNominee2Applicable.text.toString()
                            .toInt()
                    if (intValue + intValue2 + fragment.binding.layoutNominee1.etNominee3Applicable.text.toString()
                            .toInt() == 100
                    ) {
                        fragment.proceedWithBseData()
                        return
                    }
                }
                fragment.mActivity?.let {
                    UtilityKotlin.onSnackFailureWithoutAction(
                        fragment.binding.row1,
                        "Total Nominee Sharing percentage should be equal to 100",
                        it
                    )
                    return
                }
                return
            }
            fragment.proceed()
        } else {
            fragment.onFragmentChangeListener?.replaceFragments(3, fragment.mBundle)
        }
    }

    /**
     * Nominee 1 can be deleted only while at most one card is accepted. Otherwise a snackbar asks
     * for the other nominees to be deleted first, shown only when mActivity is set.
     */
    private fun onDeleteNominee1Click(fragment: Step3NomineeFragment, view: View) {
        val clickCount = fragment.mClickCount
        if (clickCount <= 1) {
            // The table is hidden, card 1 is reset with its share back to "100" and the count goes
            // to 0. reopenNomineeCard then shows card 1 with Add and disables Next.
            fragment.binding.llNomineeTable.visibility = View.GONE
            fragment.clearFirstNominee()
            fragment.mClickCount = 0
            // With isEdit1Click cleared, the next accept of card 1 shows row1 alone again.
            fragment.isEdit1Click = false
            fragment.isDelete1Click = true
            fragment.reopenNomineeCard()
        } else if (fragment.mActivity != null) {
            val snackbar = fragment.binding.row1
            UtilityKotlin.onSnackFailureWithoutAction(
                snackbar,
                "You need to delete other nominees first",
                fragment.mActivity!!
            )
        }
    }

    /**
     * Allowed while at most two cards are accepted. The count is set to 0, so reopenNomineeCard
     * opens card 1, which still holds nominee 1's entries. Card 2 comes back once Add accepts card
     * 1 again.
     */
    private fun onDeleteNominee2Click(fragment: Step3NomineeFragment, view: View) {
        val clickCount = fragment.mClickCount
        if (clickCount <= 2) {
            fragment.binding.row1.visibility = View.VISIBLE
            fragment.binding.row2.visibility = View.GONE
            fragment.binding.row3.visibility = View.GONE
            // Card 2's share goes back to "0", so it adds nothing to later totals.
            fragment.clearSecNominee()
            fragment.mClickCount = 0
            fragment.isEdit2Click = false
            fragment.isDelete2Click = true
            fragment.reopenNomineeCard()
        } else if (fragment.mActivity != null) {
            val snackbar = fragment.binding.row1
            UtilityKotlin.onSnackFailureWithoutAction(
                snackbar,
                "Please delete nominee 3 first",
                fragment.mActivity!!
            )
        }
    }

    /**
     * Nominee 3 is last in order, so no count check is made. The count becomes 1 and
     * reopenNomineeCard reopens card 2, matching the visibility set just above.
     */
    private fun onDeleteNominee3Click(fragment: Step3NomineeFragment, view: View) {
        fragment.binding.row1.visibility = View.VISIBLE
        fragment.binding.row2.visibility = View.VISIBLE
        fragment.binding.row3.visibility = View.GONE
        fragment.binding.layoutNominee3.cvNominee1.visibility = View.GONE
        fragment.binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
        fragment.binding.layoutNominee1.cvNominee3.visibility = View.GONE
        fragment.clearThirdNominee()
        fragment.mClickCount = 1
        fragment.isEdit3Click = false
        fragment.isDelete3Click = true
        fragment.reopenNomineeCard()
    }

    /**
     * Opens card 1 for changes and sets the count to its index, 0, while the table keeps its rows.
     * Accepting the card again raises the count to 1, which is the count fillNomineeLists and the
     * Next check then use.
     */
    private fun onEditNominee1Click(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCount = 0
        fragment.binding.layoutNominee3.cvNominee1.visibility = View.VISIBLE
        fragment.binding.layoutNominee2.cvNominee2.visibility = View.GONE
        fragment.binding.layoutNominee1.cvNominee3.visibility = View.GONE
        fragment.binding.btnAdd.visibility = View.VISIBLE
        fragment.isEdit1Click = true
    }

    /**
     * Same for card 2 with a count of 1; accepting it again makes the count 2.
     */
    private fun onEditNominee2Click(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCount = 1
        fragment.binding.layoutNominee3.cvNominee1.visibility = View.GONE
        fragment.binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
        fragment.binding.layoutNominee1.cvNominee3.visibility = View.GONE
        fragment.binding.btnAdd.visibility = View.VISIBLE
        fragment.isEdit2Click = true
    }

    /**
     * Same for card 3 with a count of 2; accepting it again makes the count 3.
     */
    private fun onEditNominee3Click(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCount = 2
        fragment.binding.layoutNominee3.cvNominee1.visibility = View.GONE
        fragment.binding.layoutNominee2.cvNominee2.visibility = View.GONE
        fragment.binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
        fragment.binding.btnAdd.visibility = View.VISIBLE
        fragment.isEdit3Click = true
    }

    /**
     * After a delete the card of the nominee to enter (mClickCount) opens with Add, and Next
     * waits until the shares add up to 100 again.
     */
    private fun reopenNomineeCard() {
        // Only the card whose index equals mClickCount is shown. The delete handlers call this
        // with a count of 0 or 1.
        binding.layoutNominee3.cvNominee1.visibility = if (mClickCount == 0) View.VISIBLE else View.GONE
        binding.layoutNominee2.cvNominee2.visibility = if (mClickCount == 1) View.VISIBLE else View.GONE
        binding.layoutNominee1.cvNominee3.visibility = if (mClickCount == 2) View.VISIBLE else View.GONE
        binding.btnAdd.visibility = View.VISIBLE
        // Next is disabled whatever the exchange. For exchange "2", the next accepted card decides
        // whether it is enabled again.
        binding.btnNextNominee.isEnabled = false
        binding.btnNextNominee.isClickable = false
        binding.btnNextNominee.setBackgroundResource(R.drawable.btn_disable)
    }

    private fun onBackClick(fragment: Step3NomineeFragment, view: View) {
        fragment.onFragmentChangeListener?.replaceFragments(1, fragment.mBundle)
    }

    private fun onEnableEditClick(fragment: Step3NomineeFragment, view: View) {
        fragment.enableUi()
        val session = fragment.mSession
        if (session != null) {
            session.stepNo = 2
        }
    }

    /**
     * Restores card 1 to its starting values, with the share back to "100" as bseViewVisibility
     * sets it.
     */
    private fun clearFirstNominee() {
        binding.layoutNominee3.etNomineeName1.setText("")
        binding.layoutNominee3.etNomineeRelation1.setText("")
        binding.layoutNominee3.etNomineeApplicable1.setText("100")
        binding.layoutNominee3.dateofBirth1.setText("")
        // Unticking in code does not run the box's click listener, so the guardian section keeps
        // its visibility while its name is cleared on the next line.
        binding.layoutNominee3.cbMinor.isChecked = false
        binding.layoutNominee3.etGuardianName1.setText("")
    }

    /**
     * Card 2's share returns to "0", the same value onResume gives a blank share.
     */
    private fun clearSecNominee() {
        binding.layoutNominee2.etNominee2Name.setText("")
        binding.layoutNominee2.etNominee2Relation.setText("")
        binding.layoutNominee2.etNominee2Applicable.setText("0")
        binding.layoutNominee2.dob2.setText("")
        binding.layoutNominee2.cbNominee2.setChecked(false)
        binding.layoutNominee2.etGuardianName2.setText("")
    }

    /**
     * Card 3's share returns to "0", the same value onResume gives a blank share.
     */
    private fun clearThirdNominee() {
        binding.layoutNominee1.etNominee3Name.setText("")
        binding.layoutNominee1.etNominee3Relation.setText("")
        binding.layoutNominee1.etNominee3Applicable.setText("0")
        binding.layoutNominee1.dob3.setText("")
        binding.layoutNominee1.cbNominee3.setChecked(false)
        binding.layoutNominee1.etGuardianName3.setText("")

    }

    private fun onCheck3Click() {
        if (binding.layoutNominee1.cbNominee3.isChecked()) {
            binding.layoutNominee1.grpDob3.setVisibility(View.VISIBLE)
            binding.layoutNominee1.grpGuard3.setVisibility(View.VISIBLE)


            isMinorFlag3 = "Y"
        } else {
            binding.layoutNominee1.grpDob3.setVisibility(View.GONE)
            binding.layoutNominee1.grpGuard3.setVisibility(View.GONE)

            isMinorFlag3 = "N"
        }
    }

    private fun onCheck2Click() {
        if (binding.layoutNominee2.cbNominee2.isChecked()) {
            binding.layoutNominee2.grpDob2.setVisibility(View.VISIBLE)
            binding.layoutNominee2.grpGuard2.setVisibility(View.VISIBLE)

            isMinorFlag2 = "Y"

        } else {
            binding.layoutNominee2.grpDob2.setVisibility(View.GONE)
            binding.layoutNominee2.grpGuard2.setVisibility(View.GONE)

            isMinorFlag2 = "N"
        }
    }

    private fun onCheck1Click() {
        if (binding.layoutNominee3.cbMinor.isChecked()) {
            binding.layoutNominee3.grpDob.setVisibility(View.VISIBLE)
            binding.layoutNominee3.grpGuard.setVisibility(View.VISIBLE)
            isMinorFlag1 = "Y"
        } else {
            binding.layoutNominee3.grpDob.setVisibility(View.GONE)
            binding.layoutNominee3.grpGuard.setVisibility(View.GONE)

            isMinorFlag1 = "N"
        }
    }

    /**
     * Top-form check: shows the name error and hides the relation error, so at most one of the two
     * is visible.
     */
    private fun onNomineeNameValidate() {
        binding.tvErrNomineeName.setText(resources.getString(R.string.nominnee_name_error))
        binding.tvErrNomineeName.setVisibility(View.VISIBLE)
        binding.tvErrNomRel.setVisibility(View.INVISIBLE)
    }

    /**
     * Mirror of onNomineeNameValidate: shows the relation error and hides the name error.
     */
    private fun onNomineeRelationValidate() {
        binding.tvErrNomRel.setText(resources.getString(R.string.nominnee_rel_error))
        binding.tvErrNomRel.setVisibility(View.VISIBLE)
        binding.tvErrNomineeName.setVisibility(View.INVISIBLE)
    }

    /**
     * Each card helper writes one error text, shows it and hides the other fourteen card error
     * labels. After a failed Add or Next, only the first failing field is marked.
     */
    private fun onNomineeName1Validate() {
        binding.layoutNominee3.tvErrNomineeName1.setText(resources.getString(R.string.nominnee_name_error))
        binding.layoutNominee3.tvErrNomineeName1.setVisibility(View.VISIBLE)
        binding.layoutNominee3.tvErrNomRel1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNomRel2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNomRel3.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomineeApplicable1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrGuardianName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrGuardianName2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrGuardianName3.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrorDob1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrorDob2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrorDob3.setVisibility(View.INVISIBLE)

    }

    /**
     * Relation error for card 1; hides the other fourteen labels in the same way.
     */
    private fun onNomineeRelation1Validate() {
        binding.layoutNominee3.tvErrNomRel1.setText(resources.getString(R.string.nominnee_rel_error))
        binding.layoutNominee3.tvErrNomRel1.setVisibility(View.VISIBLE)
        binding.layoutNominee3.tvErrNomineeName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNomRel2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNomRel3.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomineeApplicable1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrGuardianName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrGuardianName2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrGuardianName3.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrorDob1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrorDob2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrorDob3.setVisibility(View.INVISIBLE)

    }

    /**
     * Name error for card 2; hides the other fourteen labels.
     */
    private fun onNomineeName2Validate() {
        binding.layoutNominee2.tvErrNominee2Name.setText(resources.getString(R.string.nominnee_name_error))
        binding.layoutNominee2.tvErrNominee2Name.setVisibility(View.VISIBLE)
        binding.layoutNominee2.tvErrNomRel2.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomRel1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNomRel2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNomRel3.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomineeName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomineeApplicable1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrGuardianName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrGuardianName2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrGuardianName3.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrorDob1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrorDob2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrorDob3.setVisibility(View.INVISIBLE)

    }

    /**
     * Share error for card 1, used when the share is blank; hides the other fourteen labels.
     */
    private fun onNomineeApplicable1Validate() {
        binding.layoutNominee3.tvErrNomineeApplicable1.text = resources.getString(R.string.nominnee_per_error)
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Name error for card 3; hides the other fourteen labels.
     */
    private fun onNomineeName3Validate() {
        binding.layoutNominee1.tvErrNominee3Name.text = resources.getString(R.string.nominnee_name_error)
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Relation error for card 2; hides the other fourteen labels.
     */
    private fun onNomineeRelation2Validate() {
        binding.layoutNominee2.tvErrNomRel2.text = resources.getString(R.string.nominnee_rel_error)
        binding.layoutNominee2.tvErrNomRel2.visibility = View.VISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Relation error for card 3; hides the other fourteen labels.
     */
    private fun onNomineeRelation3Validate() {
        binding.layoutNominee1.tvErrNomRel3.text = resources.getString(R.string.nominnee_rel_error)
        binding.layoutNominee1.tvErrNomRel3.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Share error for card 2; hides the other fourteen labels.
     */
    private fun onNomineeApplicable2Validate() {
        binding.layoutNominee2.tvErrNominee2Applicable.text = resources.getString(R.string.nominnee_per_error)
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Share error for card 3; hides the other fourteen labels.
     */
    private fun onNomineeApplicable3Validate() {
        binding.layoutNominee1.tvErrNominee3Applicable.text = resources.getString(R.string.nominnee_per_error)
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Shows card 1's date error and hides the other labels, except card 1's share error, which
     * keeps its current visibility.
     */
    private fun onNomineeDob1Validate() {
        binding.layoutNominee3.tvErrorDob1.text = resources.getString(R.string.nominnee_dob_error)
        binding.layoutNominee3.tvErrorDob1.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Shows card 2's date error and hides the other labels, except card 2's share error, which
     * keeps its visibility.
     */
    private fun onNomineeDob2Validate() {
        binding.layoutNominee2.tvErrorDob2.text = resources.getString(R.string.nominnee_dob_error)
        binding.layoutNominee2.tvErrorDob2.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Shows card 3's date error and hides the other labels, except card 3's share error, which
     * keeps its visibility.
     */
    private fun onNomineeDob3Validate() {
        binding.layoutNominee1.tvErrorDob3.text = resources.getString(R.string.nominnee_dob_error)
        binding.layoutNominee1.tvErrorDob3.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
    }

    /* -------------------------- Validation UI helpers -------------------------- */
    private fun onNomineeGuard1Validate() {
        // Shows card 1's guardian error. Card 1's share and date errors keep their visibility, and
        // every other label is hidden.
        binding.layoutNominee3.tvErrGuardianName1.text = resources.getString(R.string.nominnee_guard_error)
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Shows card 2's guardian error. Card 2's share and date errors keep their visibility, and
     * every other label is hidden.
     */
    private fun onNomineeGuard2Validate() {
        binding.layoutNominee2.tvErrGuardianName2.text = resources.getString(R.string.nominnee_guard_error)
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Shows card 3's guardian error. Card 3's share and date errors keep their visibility, and
     * every other label is hidden.
     */
    private fun onNomineeGuard3Validate() {
        binding.layoutNominee1.tvErrGuardianName3.text = resources.getString(R.string.nominnee_guard_error)
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
    }

}
