/*
 * Robolectric tests of a broker's profile onboarding in BrokerBseOnBoardingActivity. They cover
 * the list of pending profiles and its search, and the five steps (PAN, personal, nominee, bank,
 * FATCA) with their checks. They also cover the document upload and submit, and the video KYC
 * detour. Every test starts with profiles(), which logs the broker in and opens the screen from
 * the drawer, and stepOne creates a profile up to the personal step. The toolbar title tells which
 * step is on screen, and the backend's state confirms what a step saved.
 */
package lorvabex.broker.bseOnboarding

import android.Manifest
import android.webkit.WebView
import androidx.appcompat.widget.SearchView
import lorvabex.broker.activity.BrokerActivity
import lorvabex.common.onboarding.DocSuccessActivity
import lorvabex.common.onboarding.VideoKycActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppDriver
import start.freshApp
import start.fromDrawer
import start.texts
import start.uploadImage
import start.uploadSignaturePhoto
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BseOnboardingTest {

    /** The broker logs in and opens the BSE profiles from the home's drawer. */
    private fun profiles(): AppDriver =
        freshApp().fromDrawer("BSE investor onboarding", "broker@demo.example", "Broker@123")

    /**
     * Keeps the show() lines for one id, in screen order, with the id prefix and quotes removed.
     */
    private fun shown(app: AppDriver, idName: String) =
        app.show().lines().filter { it.startsWith("  $idName: ") }.map { it.substringAfter(": ").removeSurrounding("\"") }

    /** A new profile's step 1 with this PAN; Next saves it. */
    private fun stepOne(app: AppDriver, pan: String) {
        app.tap("tvAddProfile")
        app.type("etPan", pan)
        // The PAN look-up runs before the remaining details are typed.
        app.tap("btnCheckPan")
        app.waitIdle()
        app.type("etName", "Asha Verma")
        app.type("etEmail", "asha@demo.example")
        app.type("etMobile", "9822200001")
        app.type("etDob", "01-01-1990")
        // Next saves step 1, and the callers then expect the personal step's title.
        app.tap("btnNextPan")
        app.waitIdle()
    }

    @Test
    fun theListShowsTheBrokersPendingProfilesAndSearchesThem() {
        val app = profiles()
        assertEquals(listOf("Anil Kapoor", "Bhavna Rao"), shown(app, "tvProfileName"))
        // a profile with only step 1 saved opens at step 2
        app.tapText("Anil Kapoor")
        app.waitIdle()
        assertEquals("Personal Details", app.text("tvToolbarTitle"))
        app.back()
        app.tap("ivSearchBseProfile")
        (app.view("etSearchView") as SearchView).setQuery("nobody", false)
        app.waitIdle()
        assertEquals(listOf<String>(), shown(app, "tvProfileName")) // none found: the list is emptied, the search stays
        assertTrue(app.view("ivSearchBseProfile").isShown)
        (app.view("etSearchView") as SearchView).setQuery("bhav", false)
        app.waitIdle()
        // A lower-case partial query still finds the matching profile.
        assertEquals(listOf("Bhavna Rao"), shown(app, "tvProfileName"))
    }

    @Test
    fun aNewProfileGoesThroughTheFiveStepsToItsDocuments() {
        val app = profiles()
        stepOne(app, "ABCDE1234F")
        assertEquals("Personal Details", app.text("tvToolbarTitle"))
        app.type("etAddress", "4 Lake View")
        app.type("etPin", "560001")
        app.type("tvCity", "Bengaluru")
        app.tap("etOccupationSpinner")
        // The occupation is picked from the spinner's list by its text.
        app.tapText("Professional")
        app.tap("btnNextPersonal")
        app.waitIdle()
        assertEquals("Nominee Details", app.text("tvToolbarTitle"))
        app.tap("btnNextNominee")
        app.waitIdle()
        assertEquals("Bank Details", app.text("tvToolbarTitle"))
        app.type("etIfsc", "HDFC0001234")
        app.type("etAccNo", "50100012345")
        app.type("etBankName", "HDFC Bank")
        app.type("etBranch", "MG Road")
        app.type("etBankAddress", "1 MG Road, Bengaluru")
        app.tap("btnNextBank")
        app.waitIdle()
        assertEquals("FATCA Details", app.text("tvToolbarTitle"))
        // The FATCA step shows the holder's name carried over from step 1.
        assertEquals("Asha Verma", app.text("tvFatcaHolderName1"))
        app.type("etPlaceOfBirth", "Mysuru")
        app.tap("btnNextFatca")
        app.waitIdle()
        assertTrue(app.text("textView23").startsWith("Investment account has been Successfully Created"))
        // button2 opens document submission with the backend's new id in the "bseid" extra.
        app.tap("button2")
        app.waitIdle()
        assertEquals(BrokerBse_DocSubmitActivity::class.java, app.currentActivity.javaClass)
        assertEquals("B7100", app.currentActivity.intent.getStringExtra("bseid"))
    }

    @Test
    fun personalDetailsAreCheckedInOrderBeforeTheSave() {
        val app = profiles()
        stepOne(app, "ABCDE1234F")
        app.tap("btnNextPersonal")
        // Each tap shows only the first failing check, in form order: address, then occupation,
        // then PIN.
        assertEquals("Please enter your address", app.text("tvErrorAddress"))
        app.type("etAddress", "4 Lake View")
        app.tap("btnNextPersonal")
        assertEquals("Please select the occupation", app.text("tvErrOccupationMessage"))
        app.tap("etOccupationSpinner")
        app.tapText("Professional")
        app.type("etPin", "5600")
        app.tap("btnNextPersonal")
        // A four-digit PIN fails the six-digit rule.
        assertEquals("Please enter a valid 6 digit PIN code", app.text("tvErrorPin"))
        app.type("etPin", "560001")
        app.type("tvCity", "Bengaluru")
        app.tap("spHolding")
        app.tapText("Joint")
        app.tap("btnNextPersonal")
        // Choosing Joint holding makes the first joint holder's PAN required, and the message is
        // compared with the app's own string resource.
        assertEquals(app.currentActivity.getString(com.quavinex.investpartners.R.string.person_details_error_pan), app.text("tvErrorPanJh1"))
        assertEquals("Personal Details", app.text("tvToolbarTitle"))
        // the joint holder's KYC is sent as checked, and stays so when the step is saved again unchanged
        app.type("etPan", "ABCDE1234F")
        app.waitIdle()
        assertEquals("KYC Verified", app.text("tvErrorPanJh1"))
        app.type("etJh1Name", "Asha Verma")
        app.type("etJh1Dob", "01-01-1985")
        app.tap("btnNextPersonal")
        app.waitIdle()
        @Suppress("UNCHECKED_CAST")
        val profile = (app.backend.state["bseProfiles"] as List<org.json.JSONObject>).last()
        assertEquals("Y", profile.getString("JH1KYC"))
        app.back()
        app.waitIdle()
        app.type("etJh1Dob", "01-01-1985") // (the refilled date is asked for again)
        app.tap("btnNextPersonal")
        app.waitIdle()
        // Going back and saving the step again moves on to the nominee details.
        assertEquals("Nominee Details", app.text("tvToolbarTitle"))
        assertEquals("Y", profile.getString("JH1KYC"))
    }

    @Test
    fun fatcaIsSavedForEachHolderAfterItsChecks() {
        val app = profiles()
        app.tapText("Bhavna Rao")
        app.waitIdle()
        assertEquals("FATCA Details", app.text("tvToolbarTitle"))
        assertEquals("Bhavna Rao", app.text("tvFatcaHolderName1"))
        app.tap("btnNextFatca")
        assertEquals("Please enter the place of birth", app.text("tvErrPob"))
        app.type("etPlaceOfBirth", "Pune")
        app.tap("rb_yes_tax")
        app.tap("btnNextFatca")
        // Once tax residence abroad is chosen, the country and then the tax id are required.
        assertEquals("Please enter your country", app.text("tvErrCountry1"))
        app.type("etCountry1", "Singapore")
        app.tap("btnNextFatca")
        assertEquals("Please enter the tax id", app.text("tvErrTin1"))
        // Choosing no tax residence removes both of those checks.
        app.tap("rbNoTax")
        app.tap("btnNextFatca")
        app.waitIdle()
        // After the first holder is saved the form is cleared for the second holder.
        assertEquals("", app.text("etPlaceOfBirth"))
        assertEquals("Chetan Rao", app.text("tvFatcaHolderName2"))
        app.type("etPlaceOfBirth", "Nashik")
        app.tap("btnNextFatca")
        app.waitIdle()
        assertTrue(app.text("textView23").startsWith("Investment account has been Successfully Created"))
    }

    @Test
    fun afterTheAccountTheChequeAndTheSignatureAreUploadedAndSubmittedToBse() {
        val app = profiles()
        // Camera and storage permissions are granted up front, before the upload steps run.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.tapText("Bhavna Rao")
        app.waitIdle()
        // The opened profile has two holders, so FATCA is filled twice before the success screen.
        for (place in listOf("Pune", "Nashik")) {
            app.type("etPlaceOfBirth", place)
            app.tap("btnNextFatca")
            app.waitIdle()
        }
        app.tap("button2")
        app.waitIdle()
        // One cheque is asked for, titled with the bank saved for the profile.
        assertEquals(listOf("HDFC Bank"), app.texts("tvChequeTitle"))
        app.uploadImage("HDFC Bank")
        app.uploadSignaturePhoto()
        assertEquals("Signature Uploaded Successfully", app.text("tvSignature"))
        app.tap("btnSubmit")
        app.waitIdle()
        assertTrue(app.currentActivity is DocSuccessActivity)
        assertEquals("BSE accepted the documents of UCC 7002", app.text("tvMessage"))
        app.tap("btnContinue")
        assertTrue(app.currentActivity is BrokerActivity)
    }

    @Test
    fun videoKycOpensTheKycPageAndReturnsToTheStepsWhenDone() {
        val app = profiles()
        stepOne(app, "QRSTU1357V")
        // For a PAN the look-up reports without KYC, this opens VideoKycActivity with kyc_url and
        // redirect_url extras.
        app.tap("proceed_btn")
        app.waitIdle()
        assertEquals(VideoKycActivity::class.java, app.currentActivity.javaClass)
        val intent = app.currentActivity.intent
        val webView = app.view("wvKyc") as WebView
        assertEquals(intent.getStringExtra("kyc_url"), shadowOf(webView).lastLoadedUrl)
        // the KYC page ends at the redirect URL
        val page = URL(intent.getStringExtra("kyc_url")).openConnection() as HttpURLConnection
        // With redirects off, getHeaderField reads the Location header of the first response.
        page.instanceFollowRedirects = false
        assertEquals(intent.getStringExtra("redirect_url"), page.getHeaderField("Location"))
        webView.loadUrl(intent.getStringExtra("redirect_url")!!)
        // onPageFinished is called by hand on the screen's WebViewClient with the redirect URL, as
        // a finished page load would call it.
        shadowOf(webView).webViewClient.onPageFinished(webView, intent.getStringExtra("redirect_url"))
        app.settle()
        // btn_ok returns to the steps at personal details, and the KYC button is gone from the
        // screen.
        app.tap("btn_ok")
        app.waitIdle()
        assertEquals(BrokerBseOnBoardingActivity::class.java, app.currentActivity.javaClass)
        assertEquals("Personal Details", app.text("tvToolbarTitle"))
        assertFalse(app.show().contains("proceed_btn"))
    }
}
