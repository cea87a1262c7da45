/*
 * Drives the broker's NSE investor onboarding under Robolectric, from the list of pending profiles
 * into the five-step form: PAN and KYC, personal details, nominees, banks and FATCA. Each test
 * starts a fresh app through the shared driver, signs the broker in and opens the list from the
 * drawer. It then types into views and taps them by their id names or shown texts while a stub
 * backend answers. Tests that open a saved profile depend on how many steps the stub holds for it,
 * because the form resumes at the first unsaved step. The tests call waitIdle after actions whose
 * answer comes from the backend, before reading the screen.
 */
package lorvabex.broker.nseOnborading

import android.app.DatePickerDialog
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.AppDriver
import start.freshApp
import start.fromDrawer
import start.messages
import start.texts
import stub.backend.StubResponse
import java.util.Calendar

/**
 * Robolectric runs the activities on the JVM, so these tests need no device.
 */
@RunWith(RobolectricTestRunner::class)
class NseOnboardingTest {

    /** The broker logs in and opens the pending NSE profiles from the home's drawer. */
    private fun profileList(): AppDriver =
        freshApp().fromDrawer("NSE investor onboarding", "broker@demo.example", "Broker@123")

    /** A new profile, on step 1, with an ARN chosen and a KYC-verified PAN. */
    private fun newProfile(): AppDriver {
        val app = profileList()
        app.tap("tvAddProfile")
        app.waitIdle()
        // A test below checks that the spinner holds only the broker's own ARNs, so the wait
        // before opening it lets those choices arrive.
        app.tap("spArn")
        app.tapText("ARN-120001")
        // A well-formed PAN starts its KYC check, and the wait after typing it lets the check fill
        // in the name before callers assert on it.
        app.type("etPan", "ABCDE1234F")
        app.waitIdle()
        app.type("etEmail", "asha@investor.example")
        app.type("etMobile", "9812345678")
        return app
    }

    /**
     * Counts the adapter's items rather than the views on screen, so rows scrolled out of sight
     * still count. The !! fails the test if no adapter is set.
     */
    private fun rows(app: AppDriver) = (app.view("rvOnBoardBseProfile") as RecyclerView).adapter!!.itemCount

    @Test
    fun theListPagesSearchesAndOpensAPendingProfile() {
        val app = profileList()
        // The first page holds 20 of the 23 profiles. Scrolling far past the end loads the next
        // page, which adds the last 3.
        assertEquals(20, rows(app))
        (app.view("rvOnBoardBseProfile") as RecyclerView).scrollBy(0, 100_000)
        app.waitIdle()
        assertEquals(23, rows(app)) // the broker's 23 pending profiles; not his completed one, nor another broker's
        app.tap("ivSearchBseProfile")
        (app.view("etSearchView") as androidx.appcompat.widget.SearchView).setQuery("nobody", false)
        app.waitIdle()
        assertEquals(0, rows(app)) // none found: the list is emptied, the search stays
        assertTrue(app.view("ivSearchBseProfile").isShown)
        (app.view("etSearchView") as androidx.appcompat.widget.SearchView).setQuery("kapoor", false)
        app.waitIdle()
        assertEquals(1, rows(app))
        // The one match has two steps saved, so opening it resumes at the third step.
        app.tapText("Jaya Kapoor")
        app.waitIdle()
        // two steps saved: it goes on with the nominees; back leads to the saved steps
        assertEquals("Nominee details", app.text("tvToolbarTitle"))
        // Two backs go from nominees through personal details to step one, where the saved name
        // and mobile are filled in.
        app.back()
        app.back()
        assertEquals("Jaya Kapoor", app.text("etName"))
        assertEquals("9810000010", app.text("etMobile"))
    }

    @Test
    fun aBrokerCreatesAProfileThroughTheFiveSteps() {
        val app = newProfile()
        val arns = app.view("spArn") as Spinner // the broker's own ARNs, not another broker's
        // Position 0 is the prompt, and the two ARNs follow it.
        assertEquals(listOf("Select ARN", "ARN-120001", "ARN-120002"), (0 until arns.count).map { arns.getItemAtPosition(it).toString() })
        assertEquals("Asha Verma", app.text("etName")) // from the PAN's KYC
        assertEquals("KYC Verified", app.text("tvErrorPan"))
        // The date is typed straight into the field in day-month-year form rather than picked.
        app.type("etDob", "05-03-1990")
        app.tap("btnNextPan")
        app.waitIdle()
        app.type("etAddressLine1", "1 Fort Road")
        // A six-digit PIN starts a look-up, and the wait lets it fill in the city.
        app.type("etPin", "400001")
        app.waitIdle()
        assertEquals("Mumbai", app.text("etCity"))
        app.tap("btn_next_personal")
        app.waitIdle()
        app.tap("btnAddNominee")
        app.type("etNomineeName", "Ravi Verma")
        app.type("etNomineeDob", "01-01-1960")
        app.type("actNomineeRelation", "Father")
        app.type("etNomineePercentage", "100")
        app.tap("btnSaveNominee")
        // The saved nominee is summed up as name, relation in brackets and share with a percent
        // sign.
        assertEquals("Ravi Verma (Father) 100%", app.text("tvNominees"))
        app.tap("btnNextNominee")
        app.waitIdle()
        // The IFSC look-up fills in the branch, just as the PIN filled in the city.
        app.type("etIfsc", "HDFC0000001")
        app.waitIdle()
        assertEquals("Fort", app.text("etBranch"))
        app.type("etAccountNumber", "1234567890")
        app.type("spAutoCompleteBank", "HDFC Bank") // the first bank of the list can be chosen
        // Add puts the bank into the step's list. The step's Next needs at least one bank there,
        // as a later test shows.
        app.tap("btnAdd")
        app.tap("btnNextPersonal")
        app.waitIdle()
        assertEquals("FATCA details", app.text("tvToolbarTitle"))
        // FATCA starts with the first holder, whose name comes from step one's KYC.
        assertEquals("Asha Verma", app.text("tvFatcaHolderName1"))
        app.type("etPlaceOfBirth", "Mumbai")
        app.tap("btnNextPersonal")
        app.waitIdle()
        // The confirmation text appears in show(). Its positive button, button1, leads back to the
        // list.
        assertTrue(app.show().contains("The investor's profile is saved."))
        app.tap("button1")
        app.waitIdle()
        assertTrue(app.currentActivity is BrokerNseOnboardProfileListActivity)
    }

    @Test
    fun stepOneChecksThePanTheDatesAndTheMinorsGuardian() {
        val app = newProfile()
        // Next waits for the PAN's check, which the backend refuses for a PAN of the wrong form
        app.type("etPan", "ABCDE12")
        // isShown is false both for a hidden view and for one inside a hidden parent, so this
        // holds however Next is hidden.
        assertTrue(!app.currentActivity.findViewById<android.view.View>(com.quavinex.investpartners.R.id.btnNextPan).isShown)
        // Ten characters, but the wrong form: the backend refuses it, and its message is shown.
        app.type("etPan", "ABCDE12345")
        app.waitIdle()
        assertEquals(listOf("Invalid PAN"), app.messages())
        // a check that fails gives Next back too
        val panCheck = app.backend.handler("POST", "kyc/pan")
        app.backend.on("POST", "kyc/pan") { StubResponse.error(500, "The KYC service is down") }
        app.type("etPan", "ABCDE1234F")
        app.waitIdle()
        assertEquals(listOf("The KYC service is down"), app.messages())
        assertTrue(app.currentActivity.findViewById<android.view.View>(com.quavinex.investpartners.R.id.btnNextPan).isShown)
        // Once restored, the same valid PAN passes again and Next can be tapped.
        app.backend.on("POST", "kyc/pan", panCheck)
        app.type("etPan", "ABCDE1234F")
        app.waitIdle()
        app.tap("btnNextPan")
        // The first check on Next is the empty date of birth, which is shown on its input layout.
        assertEquals("Please enter the date of birth", app.error("tilDobError"))
        // an adult (or guardian) was born 18 years ago at the latest; a minor within those 18 years
        val adultLatest = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.timeInMillis
        app.tap("etDob")
        val adult = ShadowDialog.getLatestDialog() as DatePickerDialog
        // One minute of slack covers the clock moving between computing adultLatest and opening
        // the dialog. For example, a maxDate 2 seconds after adultLatest still passes.
        assertTrue(Math.abs(adult.datePicker.maxDate - adultLatest) < 60_000)
        adult.dismiss()
        // This tax status shows the minor's fields.
        app.pick("spTaxStatus", "On Behalf Of Minor")
        app.waitIdle()
        app.tap("etMinorDob")
        val minor = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The minor's picker begins where the adult's ends and allows later dates.
        assertTrue(Math.abs(minor.datePicker.minDate - adultLatest) < 60_000)
        assertTrue(minor.datePicker.maxDate > adultLatest)
        minor.dismiss()
        app.type("etDob", "05-03-1990")
        app.tap("btnNextPan")
        // With the guardian's date filled in, the next check is the minor's empty name.
        assertEquals("Please enter the name", app.error("tilMinonrNameError"))
        // a minor's date that is not a minor's: the backend refuses the step
        app.type("etMinorName", "Tara Verma")
        // This date lies more than 18 years back, so the form sends the step and the backend
        // refuses it.
        app.type("etMinorDob", "05-03-1995")
        app.tap("btnNextPan")
        app.waitIdle()
        assertEquals(listOf("A minor must be under 18 and the guardian an adult"), app.messages())
        // The title still names step one, so the refusal kept the form there.
        assertEquals("PAN and KYC", app.text("tvToolbarTitle"))
    }

    @Test
    fun theBankStepChecksTheIfscAndNeedsOneBankWhichCanBeEdited() {
        val app = profileList()
        app.tapText("Chirag Nair") // three steps saved: the banks
        app.waitIdle()
        assertEquals("Bank details", app.text("tvToolbarTitle"))
        // Next with an empty bank list only shows a message.
        app.tap("btnNextPersonal")
        assertEquals(listOf("Please add at least one Bank"), app.messages())
        // A seven-character IFSC is refused on Add with an error on the IFSC layout.
        app.type("etIfsc", "HDFC000")
        app.tap("btnAdd")
        assertEquals("Please enter the IFSC code", app.error("tilIfscCode"))
        app.type("etIfsc", "SBIN0000002")
        app.waitIdle()
        // With IFSC and account set, Add still needs a bank picked from the list.
        app.type("etAccountNumber", "55501")
        app.tap("btnAdd")
        assertEquals("Please select a bank", app.error("tilBankList"))
        app.type("spAutoCompleteBank", "State Bank of India")
        // Current is the type spinner's position 1, which the edit below must restore.
        app.pick("spAccountType", "Current")
        app.tap("btnAdd")
        assertEquals("Current", app.text("tvAccountType"))
        // editing the bank brings back its IFSC and account type
        app.tap("ivEdit")
        app.tapText("Edit")
        assertEquals("SBIN0000002", app.text("etIfsc"))
        assertEquals(1, (app.view("spAccountType") as Spinner).selectedItemPosition)
    }

    @Test
    fun anEditedBankKeepsItsOwnBankName() {
        val app = profileList()
        app.tapText("Chirag Nair") // three steps saved: the banks
        app.waitIdle()
        // Adds two banks in turn. Each IFSC waits for its look-up before the account and bank are
        // typed.
        for ((ifsc, account, bank) in listOf(Triple("ICIC0000104", "60200022222", "ICICI Bank"), Triple("HDFC0000001", "1234567890", "HDFC Bank"))) {
            app.type("etIfsc", ifsc)
            app.waitIdle()
            app.type("etAccountNumber", account)
            app.type("spAutoCompleteBank", bank)
            app.tap("btnAdd")
        }
        app.tap("ivEdit") // the ICICI account, picked before HDFC
        app.tapText("Edit")
        app.waitIdle()
        // Adding the loaded entry again puts it after the other bank. The list then shows the
        // second-added bank first, while each name stays with its own account number.
        app.tap("btnAdd")
        assertEquals(listOf("HDFC Bank", "ICICI Bank"), app.texts("tvBankName"))
        assertEquals(listOf("1234567890", "60200022222"), app.texts("tvAccountNo"))
    }

    @Test
    fun nomineeSharesMayNotPassAHundredAndMustReachIt() {
        val app = profileList()
        app.tapText("Bhavna Rao") // two steps saved: the nominees
        app.waitIdle()
        // Adds one nominee through the dialog. All nominees share the date and relation and differ
        // only in name and share.
        fun nominee(name: String, share: String) {
            app.tap("btnAddNominee")
            app.type("etNomineeName", name)
            app.type("etNomineeDob", "01-01-1990")
            app.type("actNomineeRelation", "Spouse")
            app.type("etNomineePercentage", share)
            app.tap("btnSaveNominee")
        }
        nominee("Kiran Rao", "60")
        // 60 plus 50 is 110, which is over 100, so saving the second nominee is refused with an
        // error on its share field.
        nominee("Mira Rao", "50")
        assertEquals("Nominee shares must add up to at most 100%", app.error("etNomineePercentage"))
        // Back closes the still-open dialog, leaving the first nominee alone at 60%.
        app.back()
        app.tap("btnNextNominee")
        app.waitIdle()
        // 60% falls short of 100%, so the step is refused and the title stays on nominees.
        assertEquals(listOf("The nominees' shares must add up to 100%"), app.messages())
        assertEquals("Nominee details", app.text("tvToolbarTitle"))
    }

    @Test
    fun aJointProfileSavesTheFatcaOfEachHolderInTurn() {
        val app = profileList()
        app.tapText("Aarav Shah") // one step saved: the personal details
        app.waitIdle()
        app.type("etAddressLine1", "2 Janpath")
        app.type("etPin", "110001") // the saves check PIN and IFSC codes against the look-ups' masters
        app.waitIdle()
        // A joint holding makes Next require the joint holders' details, so the title below stays
        // on personal details.
        app.tap("spHolding")
        app.tapText("Joint")
        app.tap("btn_next_personal")
        assertEquals("Personal details", app.text("tvToolbarTitle")) // a joint holding needs its holders
        // Each joint holder's PAN is checked the same way, with a wait, before names and dates are
        // typed. These dates are written year first.
        app.type("et_pan", "KLMNO2468P")
        app.type("et_pan_2", "QRSTU1357V")
        app.waitIdle()
        app.type("et_jh1_name", "Kabir Singh")
        app.type("et_jh1_dob", "1988-04-04")
        app.type("et_jh2_name", "Neha Shah")
        app.type("et_jh2_dob", "1990-06-06")
        app.tap("btn_next_personal")
        app.waitIdle()
        // Next on the nominee step moves on to banks without this test adding a nominee.
        app.tap("btnNextNominee")
        app.waitIdle()
        app.type("etIfsc", "ICIC0000104")
        app.waitIdle()
        app.type("etAccountNumber", "777")
        app.type("spAutoCompleteBank", "ICICI Bank")
        app.tap("btnAdd")
        app.tap("btnNextPersonal")
        app.waitIdle()
        assertEquals("Aarav Shah", app.text("tvFatcaHolderName1"))
        // Holders two and three are shown in turn, and each save clears the place of birth for the
        // next holder.
        for (expected in listOf("cvFatcaHolder2", "cvFatcaHolder3")) {
            app.type("etPlaceOfBirth", "Pune")
            app.tap("btnNextPersonal")
            app.waitIdle()
            assertTrue(app.view(expected).isShown)
            assertEquals("", app.text("etPlaceOfBirth"))
        }
        // The third holder's save is the last one and brings up the confirmation.
        app.type("etPlaceOfBirth", "Pune")
        app.tap("btnNextPersonal")
        app.waitIdle()
        assertTrue(app.show().contains("The investor's profile is saved."))
    }
}
