/*
 * Robolectric tests of onboarding a new investor on BSE ("2") or MFU ("3"): personal details,
 * nominees, bank, FATCA and video KYC, each step's checks and errors, and what the stub backend
 * stores. The onboard helper signs up and verifies the investor, then opens the Personal Details
 * step, and the bseAtBank and bseAtFatca helpers build on it to reach later steps. Stored data is
 * read with the profile extension from the backend's onboardingProfiles state. The steps have to
 * run in order because every step's Next saves to that record and opens the next step.
 */
package lorvabex.common.onboarding

import android.webkit.WebView
import lorvabex.activity.InitiateOnBoardingActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import start.AppDriver
import start.fillSignUp
import start.freshApp
import start.messages
import start.session
import start.verifyMobileAndEmail

@RunWith(RobolectricTestRunner::class)
class OnBoardingTest {

    /** A new investor signs up and starts onboarding on the exchange given ("2" BSE, "3" MFU). */
    private fun onboard(exchange: String, pan: String = "KLMNO2468P", name: String? = null): AppDriver {
        val app = freshApp()
        // The exchange is written to the session before launch, so sign-up and onboarding follow
        // that exchange's forms.
        app.session.exchangeNseBseMfu = exchange
        app.launch()
        app.tap("imageView41")
        app.fillSignUp(pan, name, "new.investor@demo.example", "9811112222", "Invest@123", "Invest@123")
        app.tap("btn_sign_up")
        app.waitIdle()
        app.verifyMobileAndEmail()
        assertTrue(app.currentActivity is InitiateOnBoardingActivity)
        app.tap("btn_ini_on_board")
        app.waitIdle()
        assertTrue(app.currentActivity is OnBoardingActivity)
        assertEquals("Personal Details", app.text("tvToolbarTitle"))
        return app
    }

    private fun AppDriver.profile(idKey: String): JSONObject {
        @Suppress("UNCHECKED_CAST")
        val profiles = backend.state["onboardingProfiles"] as Map<String, JSONObject>
        // single() throws unless exactly one stored profile's key ends in "/idKey". Later asserts
        // read the same object after further steps, so they rely on the stub updating it in place.
        return profiles.entries.single { it.key.endsWith("/$idKey") }.value
    }

    /** On the BSE personal-details form: an address whose PIN fills the city, then Next. */
    private fun AppDriver.saveBseAddress() {
        type("etAddress", "12 Marine Drive")
        type("etPin", "400001")
        waitIdle()
        // Waits for the PIN lookup, which fills the city from 400001.
        assertEquals("Mumbai", text("tvCity"))
        tap("btnNextPersonal")
        waitIdle()
        assertEquals("Nominee Details", text("tvToolbarTitle"))
    }

    private fun AppDriver.addNominee(n: Int, name: String, relation: String, share: String, dob: String) {
        // n counts from 1 and picks the field ids of that nominee card; any n outside 1 to 3
        // throws IndexOutOfBoundsException.
        val ids = listOf(listOf("etNomineeName1", "etNomineeRelation1", "etNomineeApplicable1", "dateofBirth1"),
            listOf("etNominee2Name", "etNominee2Relation", "etNominee2Applicable", "dob2"),
            listOf("etNominee3Name", "etNominee3Relation", "etNominee3Applicable", "dob3"))[n - 1]
        type(ids[0], name)
        type(ids[1], relation)
        type(ids[2], share)
        type(ids[3], dob)
    }

    @Test
    fun aBseInvestorSavesAddressThenTwoNomineesOneAMinor() {
        val app = onboard("2")
        app.saveBseAddress()
        val profile = app.profile("uccid")
        assertEquals("12 Marine Drive", profile.getString("address1"))
        assertEquals("Maharashtra", profile.getString("state")) // from the PIN
        // After the personal step the stored stepNo is 2, and after the nominee step it is 3.
        assertEquals(2, profile.getInt("stepNo"))

        app.addNominee(1, "Meera Singh", "Spouse", "60", "01011990")
        // Eight digits typed as ddMMyyyy are shown as dd/MM/yyyy.
        assertEquals("01/01/1990", app.text("dateofBirth1"))
        app.tap("btnAdd")
        assertEquals("Spouse", app.text("tvRel1"))
        // Next stays disabled with shares of 60; adding the second nominee's 40 reaches 100 and
        // enables it.
        assertFalse(app.view("btnNextNominee").isEnabled)
        app.addNominee(2, "Ravi Singh", "Son", "40", "01012015")
        // The checkbox marks the second nominee as a minor, which is why a guardian is typed and
        // why the minor flag is stored as "Y".
        app.tap("cbNominee2")
        app.type("etGuardianName2", "Meera Singh")
        app.tap("btnAdd")
        assertTrue(app.view("btnNextNominee").isEnabled)
        app.tap("cbConfirm")
        app.tap("btnNextNominee")
        app.waitIdle()

        assertEquals("Bank Details", app.text("tvToolbarTitle"))
        assertEquals("Ravi Singh", profile.getString("nominee2Name"))
        assertEquals("Y", profile.getString("nominee2MinorFlag"))
        assertEquals("Meera Singh", profile.getString("nominee2Guardian"))
        assertEquals(3, profile.getInt("stepNo"))
    }

    @Test
    fun anMfuInvestorHoldsJointlyWithAKycVerifiedHolderAndNamesANominee() {
        val app = onboard("3")
        app.pick("etHoldingSpinner", "Joint")
        app.tap("btnNextPersonal")
        // Each Next shows one error: the missing name first, then the missing PAN.
        assertEquals("Please enter the name", app.text("tvErrJh1"))
        app.type("etJh1Name", "Someone")
        app.tap("btnNextPersonal")
        assertEquals("Please enter your PAN", app.text("tvErrorPanJh1"))
        app.type("etPan", "QRSTU1357V")
        app.waitIdle()
        // The PAN lookup reports that this holder's KYC is not verified.
        assertEquals("KYC Not Verified", app.text("tvErrorPanJh1"))
        app.type("etJh1Dob", "1980-05-01")
        app.tap("btnNextPersonal")
        assertTrue(app.view("tvVerifyPan").isShown) // "Please Verify PAN": not saved
        app.tap("tvVerifyPan")
        app.tap("proceed_btn") // the offer's "Video KYC": the KYC page opens, as after the final submit
        app.waitIdle()
        assertTrue(shadowOf(app.view("wvKyc") as WebView).lastLoadedUrl.contains("kyc/video/page"))
        app.back()

        // A verified PAN fills the joint holder's name from the lookup.
        app.type("etPan", "ABCDE1234F")
        app.waitIdle()
        assertEquals("KYC Verified", app.text("tvErrorPanJh1"))
        assertEquals("Asha Verma", app.text("etJh1Name"))
        app.tap("btnNextPersonal")
        app.waitIdle()
        val profile = app.profile("canid")
        // A joint holding is stored as "JO", together with the joint holder's PAN and date of
        // birth.
        assertEquals("JO", profile.getString("holdingCode"))
        assertEquals("ABCDE1234F", profile.getString("JH1PANNo"))
        assertEquals("1980-05-01", profile.getString("JH1Dob"))

        // The MFU nominee form has no relation field.
        assertFalse(app.show().contains("etNomineeRelation"))
        app.type("etNomineeName", "Meera Singh")
        app.tap("cbConfirm")
        app.tap("btnNextNominee")
        app.waitIdle()
        assertEquals("Bank Details", app.text("tvToolbarTitle"))
        assertEquals("Meera Singh", profile.getJSONArray("nominees").getJSONObject(0).getString("nomineeName"))
    }

    @Test
    fun thePersonalFormShowsTheFirstFailingCheckAndAnUnknownPin() {
        val app = onboard("2")
        // address, PIN, city -> where the message shows, and which
        val cases = listOf(
            listOf("", "400001", "Mumbai", "tvErrorAddress", "Please enter your address"),
            listOf("12 Marine Drive", "", "Mumbai", "tvErrorPin", "Please enter your PIN code"),
            listOf("12 Marine Drive", "4000", "Mumbai", "tvErrorPin", "Please enter a valid 6 digit PIN code"),
            listOf("12 Marine Drive", "999999", "", "tvErrorCity", "Please enter your city"))
        for (c in cases) {
            app.type("etAddress", c[0])
            app.type("etPin", c[1])
            app.waitIdle()
            // The city is typed after the wait, so it overwrites whatever the PIN lookup filled
            // in.
            app.type("tvCity", c[2])
            app.tap("btnNextPersonal")
            assertEquals(c[4], app.text(c[3]))
            assertEquals("Personal Details", app.text("tvToolbarTitle"))
        }
        // Across all four rows only the lookup of 999999 produced a message.
        assertEquals(listOf("Invalid PIN code"), app.messages()) // the look-up of the last PIN
    }

    @Test
    fun nomineeDatesMustBeValidSharesAddUpAndAMinorNeedsAGuardian() {
        val app = onboard("2")
        app.saveBseAddress()
        // 31 February is not a date, so the field shows an error.
        app.type("dateofBirth1", "31022030")
        assertEquals("Please enter a valid date of birth", app.error("dateofBirth1"))
        app.addNominee(1, "Meera Singh", "Spouse", "", "01011990")
        app.tap("btnAdd")
        assertEquals("Please enter the nominee's share", app.text("tvErrNomineeApplicable1"))

        app.type("etNomineeApplicable1", "70")
        app.tap("btnAdd")
        app.addNominee(2, "Ravi Singh", "Son", "20", "01012015")
        app.tap("cbNominee2")
        app.tap("btnAdd")
        assertEquals("Please enter the guardian's name", app.text("tvErrGuardianName2"))
        app.type("etGuardianName2", "Meera Singh")
        app.tap("btnAdd")
        // 70 + 20: a third card opens and Next stays off
        assertTrue(app.view("cvNominee3").isShown)
        assertFalse(app.view("btnNextNominee").isEnabled)

        // deleting the second reopens a card; the first is accepted again and the second re-entered
        app.tap("ivDel2")
        app.tapText("Yes")
        assertFalse(app.show().contains("tvName2"))
        assertTrue(app.view("cvNominee1").isShown)
        app.tap("btnAdd")
        // The re-entered second nominee takes 30, so 70 + 30 reaches 100 and enables Next.
        app.addNominee(2, "Ravi Singh", "Son", "30", "01012000")
        app.tap("btnAdd")
        assertTrue(app.view("btnNextNominee").isEnabled)
        app.tap("btnNextNominee")
        // The terms box was never ticked, so Next only shows this message.
        assertEquals(listOf("Please accept terms and conditions."), app.messages())
    }

    @Test
    fun skippingNomineesGoesOnToTheBankStep() {
        val app = onboard("2")
        app.saveBseAddress()
        app.tap("btnSkipNominee")
        app.waitIdle()
        assertEquals("Bank Details", app.text("tvToolbarTitle"))
        // Skipping leaves the activity's mNomineeSection false.
        assertFalse(app.currentActivity.let { it as OnBoardingActivity }.mNomineeSection)
    }

    /** BSE: address saved, nominees skipped; on the bank step. */
    private fun bseAtBank(): AppDriver {
        val app = onboard("2")
        app.saveBseAddress()
        app.tap("btnSkipNominee")
        app.waitIdle()
        assertEquals("Bank Details", app.text("tvToolbarTitle"))
        return app
    }

    @Test
    fun aBseInvestorsIfscFillsTheBankAndTheAccountIsSaved() {
        val app = bseAtBank()
        // The IFSC lookup fills the branch and the bank name.
        app.type("etIfsCode", "HDFC0000001")
        app.waitIdle()
        assertEquals("Fort", app.text("tvBranch"))
        assertEquals("HDFC Bank", app.text("etBankBse"))
        app.type("etAccountNumber", "50100012345678")
        app.tap("btnNextBank")
        app.waitIdle()
        assertEquals("FATCA Details", app.text("tvToolbarTitle"))
        val bank = app.profile("uccid").getJSONObject("bank1")
        assertEquals("HDFC Bank", bank.getString("bankName"))
        assertEquals("HDFC0000001", bank.getString("neftOrIfscCode"))
        // The account is stored as type "SB", though the test picks no account type.
        assertEquals("SB", bank.getString("accountType"))
    }

    @Test
    fun theBankFormChecksIfscAndAccountAndAnUnknownIfscIsSaid() {
        val app = bseAtBank()
        // An empty code and a code of five characters each show their own error.
        for ((ifsc, error) in listOf("" to "Please enter the IFSC code", "HDFC0" to "Please enter a valid 11 character IFSC code")) {
            app.type("etIfsCode", ifsc)
            app.tap("btnNextBank")
            assertEquals(error, app.text("tvErrIfs"))
        }
        // A well-formed code that the lookup does not know only produces a message; the next Next
        // stops at the missing account number.
        app.type("etIfsCode", "ABCD0999999")
        app.waitIdle()
        assertEquals(listOf("Invalid IFSC code"), app.messages())
        app.tap("btnNextBank")
        assertEquals("Please enter the account number", app.text("tvErrAccNo"))
        assertEquals("Bank Details", app.text("tvToolbarTitle"))
    }

    /** BSE: on to the FATCA step with a saved bank account. */
    private fun bseAtFatca(): AppDriver {
        val app = bseAtBank()
        app.type("etIfsCode", "HDFC0000001")
        app.type("etAccountNumber", "50100012345678")
        app.waitIdle()
        app.tap("btnNextBank")
        app.waitIdle()
        assertEquals("FATCA Details", app.text("tvToolbarTitle"))
        return app
    }

    /** MFU: names the nominee, then saves the HDFC bank (picked by its name); on to the FATCA step. */
    private fun AppDriver.mfuNomineeAndBank(nominee: String) {
        type("etNomineeName", nominee)
        tap("cbConfirm")
        tap("btnNextNominee")
        waitIdle()
        // Typing "HDF" filters the bank suggestions, and the full name is then tapped.
        type("etBankSpinner", "HDF")
        tapText("HDFC Bank")
        type("etIfsCode", "HDFC0000001")
        type("etAccountNumber", "50100012345678")
        waitIdle()
        tap("btnNextBank")
        waitIdle()
    }

    private fun AppDriver.taxRow(n: Int, country: String, tin: String, idType: String) {
        // Types the first three letters to filter the suggestions, then taps the full name; the ID
        // type is picked the same way.
        type("etCountry$n", country.take(3))
        tapText(country)
        type("etTin$n", tin)
        type("etSpinnerDoc$n", idType.take(3))
        tapText(idType)
    }

    @Test
    fun aBseInvestorSubmitsFatcaWithThreeTaxResidencies() {
        val app = bseAtFatca()
        app.type("etPlaceOfBirthSpinner", "Pune")
        app.tap("rbRelative")
        app.tap("rbYesTax")
        app.taxRow(1, "Singapore", "S1234567A", "Passport")
        app.taxRow(2, "India", "ABCDE1234F", "Tax Identification Number")
        app.taxRow(3, "United States", "123-45-6789", "Others")
        app.tap("btnNextFatca")
        app.waitIdle()
        assertEquals(listOf("Your details are submitted"), app.messages())
        val fatca = app.profile("uccid").getJSONObject("fatca")
        // rbRelative is stored as pep "R", and Pune as birth country "IN".
        assertEquals("R", fatca.getString("pep"))
        assertEquals("IN", fatca.getString("countryOfBirth"))
        val countries = fatca.getJSONObject("countries")
        assertEquals(listOf("SG", "IN", "US"), (1..3).map { countries.getJSONObject("country$it").getString("countryCode") })
        // Passport, Tax Identification Number and Others go out as "A", "T" and "G", in the order
        // of the rows.
        assertEquals(listOf("A", "T", "G"), (1..3).map { countries.getJSONObject("country$it").getString("idDocType") })
    }

    @Test
    fun anMfuInvestorGivesEachHoldersFatcaOnceThenTakesVideoKyc() {
        // The first holder's PAN has no KYC; the joint holder's PAN is the verified one.
        val app = onboard("3", "PQRSA1111Z", "Nisha Rao") // a PAN without KYC
        app.pick("etHoldingSpinner", "Joint")
        app.type("etPan", "ABCDE1234F")
        app.waitIdle()
        app.type("etJh1Dob", "1980-05-01")
        app.tap("btnNextPersonal")
        app.waitIdle()
        app.mfuNomineeAndBank("Meera Rao")
        val profile = app.profile("canid")
        // The bank picked by name is stored by its code, "HDF".
        assertEquals("HDF", profile.getJSONArray("banks").getJSONObject(0).getString("bankCode"))

        app.pick("etOccupationSpinner", "Business")
        app.type("etPlaceOfBirthSpinner", "Pune")
        // Saves the first holder's FATCA and moves on to the joint holder, whose name then heads
        // the form.
        app.tap("btnAddJh1Fatca")
        assertEquals("Asha Verma", app.text("tvFatcaHolderName2"))
        app.type("etPlaceOfBirthSpinner", "Delhi")
        app.tap("btnAddJh1Fatca")
        app.tap("btnNextFatca")
        app.waitIdle()
        val records = profile.getJSONObject("fatca").getJSONArray("fatca")
        // One record per holder, in holder order, each with its own birth city.
        assertEquals(listOf("PQRSA1111Z/Pune", "ABCDE1234F/Delhi"),
            (0 until records.length()).map { records.getJSONObject(it).let { r -> r.getString("pan") + "/" + r.getString("birthCity") } })
        assertEquals("BU", records.getJSONObject(0).getString("occupation"))
        assertEquals("NA", records.getJSONObject(0).getString("pep"))

        // video KYC: the page the backend names ends at the redirect URL, which closes the KYC
        assertTrue(app.currentActivity is VideoKycActivity)
        val web = app.view("wvKyc") as WebView
        val page = shadowOf(web).lastLoadedUrl
        val connection = URL(page).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header of the KYC page can be read.
        connection.instanceFollowRedirects = false
        val redirect = connection.getHeaderField("Location")
        assertEquals(app.lastStartedIntent()!!.getStringExtra("redirect_url"), redirect)
        // The redirect is handed to the WebView's client as if the page had loaded it, which ends
        // the KYC.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect)
        shadowOf(web).webViewClient.onPageFinished(web, redirect)
        app.settle()
        app.tap("btn_ok")
        assertTrue(app.currentActivity is OnBoardingActivity)
    }

    @Test
    fun anMfuInvestorHoldingAloneSubmitsATaxResidencyElsewhere() {
        val app = onboard("3")
        // The holding spinner is left at "Single", so Next passes without joint-holder fields.
        app.tap("btnNextPersonal") // "Single"
        app.waitIdle()
        app.mfuNomineeAndBank("Meera Singh")
        app.type("etPlaceOfBirthSpinner", "Pune")
        app.tap("rbYesTax")
        app.taxRow(1, "Singapore", "S1234567A", "Passport")
        app.tap("btnNextFatca")
        app.waitIdle()
        assertEquals(listOf("Your details are submitted"), app.messages())
        val record = app.profile("canid").getJSONObject("fatca").getJSONArray("fatca").getJSONObject(0)
        assertEquals("SG/S1234567A", record.getJSONArray("taxRecords").getJSONObject(0).let { it.getString("countryCode") + "/" + it.getString("taxPayerIdNo") })
    }

    @Test
    fun fatcaTaxRowsAreCheckedAndAThirdRowAloneGoesOutAsTheSecond() {
        val app = bseAtFatca()
        // Next on an empty form stops at the place of birth.
        app.tap("btnNextFatca")
        assertEquals("Please enter the place of birth", app.text("tvErrPob"))
        app.type("etPlaceOfBirthSpinner", "Pune")
        app.tap("rbNo") // the PEP group's second answer, "Yes": the code colours rbYes for the first, "No"
        app.tap("rbYesTax")
        app.tap("btnNextFatca")
        assertEquals("Please enter your country", app.text("tvErrCountry1"))
        app.taxRow(1, "Singapore", "S1234567A", "Passport")
        // A TIN in row 2 without a country stops Next at row 2's country.
        app.type("etTin2", "99")
        app.tap("btnNextFatca")
        assertEquals("Please enter your country", app.text("tvErrCountry2"))
        app.type("etTin2", "")
        app.taxRow(3, "United Kingdom", "GB-77", "Others")
        app.tap("btnNextFatca")
        app.waitIdle()
        val fatca = app.profile("uccid").getJSONObject("fatca")
        assertEquals("Y", fatca.getString("pep"))
        val countries = fatca.getJSONObject("countries")
        // With row 2 left empty, row 3 is sent as country2 and only two countries are stored.
        assertEquals(2, countries.length())
        assertEquals("GB", countries.getJSONObject("country2").getString("countryCode"))
    }
}

