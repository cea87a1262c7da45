/*
 * Exercises the client's mandate (autopay) list and its NSE, BSE and MFU forms. The signed-in user
 * decides which kind the stub backend serves. Tests reach the list either through My profile's
 * autopay row or by starting the list activity directly with a profile JSON. They then create
 * mandates, checking the form's validation order, the server's answers, mandate PDFs written to a
 * Downloads folder, and the signed form's upload. Helpers wrap date picking and submitting so each
 * step's messages can be compared in turn.
 */
package lorvabex.client.fragments.mandate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import lorvabex.activity.WebActivity
import org.json.JSONObject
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
import start.loggedInHome
import start.messages
import start.texts
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MandateTest {

    /**
     * The NSE profile that the list activity reads from its result extra. A test copies it before
     * changing a field, so the field itself stays unchanged.
     */
    private val nseProfile = JSONObject().put("iinNo", "5011223344").put("arnid", "ARN-10003").put("nseid", "N2001")
        .put("name", "Asha Verma").put("pan", "ABCDE1234F").put("taxStatusDescription", "Individual").put("appid", "APP2001")

    /** Logs in from the launcher and opens the mandate list from "My profile"'s autopay row. */
    private fun mandates(user: String): AppDriver {
        val app = freshApp().fromDrawer("My profile", user, "Client@123")
        app.tapText("Set up autopay")
        app.waitIdle()
        return app
    }

    /** Opens the list with this profile, as the autopay row does, for a profile that the backend does not hold. */
    private fun mandates(user: String, profile: JSONObject): AppDriver {
        val app = loggedInHome(user, "Client@123")
        // Starting the list directly lets a test pass a profile the stub does not hold, with the
        // same extras the row would send.
        app.currentActivity.startActivity(Intent(app.currentActivity, MandateListActivity::class.java)
            .putExtra("result", profile.toString()).putExtra("fromNavigationPoint", "profile"))
        app.waitIdle()
        return app
    }

    /** Opens a date row's picker and takes the date it offers first (the earliest allowed). */
    private fun AppDriver.pickDate(row: String) {
        tap(row)
        // mdtp_ok confirms the date the picker already offers.
        tap("mdtp_ok")
    }

    private fun AppDriver.submit(): List<String> {
        // Returns the messages shown once the backend has answered, so callers compare each
        // refusal as a list.
        tap("btSubmit")
        waitIdle()
        return messages()
    }

    private fun downloads(): List<File> =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Mint_Lorvabex").listFiles()?.toList().orEmpty()

    @Test
    fun theNseListShowsEachMandateWithTheActionsItsStateAllows() {
        val app = mandates("client@demo.example")
        val shown = app.show()
        for (text in listOf("HDFC Bank", "Accepted", "₹25,000", "05 Jan 2026 To 31 Dec 2099", "State Bank of India", "Pending",
                "A/c No.30987654321", "Download", "Upload")) {
            // Each text is matched inside quotes, as show() quotes view texts, so a longer text
            // containing it does not count.
            assertTrue(text, shown.contains("\"$text\""))
        }
        // No row offers Activate, and the empty-state view is hidden because the list has rows.
        assertFalse(shown.contains("\"Activate\""))
        assertFalse(app.currentActivity.findViewById<View>(com.quavinex.investpartners.R.id.tvNothing).isShown)
    }

    @Test
    fun anInvestorWithoutMandatesOrBanksSeesTheEmptyStateAndCannotSubmit() {
        // The copy with a different IIN gives a profile with no mandates and no banks.
        val app = mandates("client@demo.example", JSONObject(nseProfile.toString()).put("iinNo", "5099999999"))
        assertEquals("No mandates yet", app.text("tvNothing"))
        app.tap("btCreate")
        app.waitIdle()
        app.type("etAmount", "5000")
        app.pickDate("llStartDate")
        // Until-cancelled removes the end-date check, so the bank is the only thing left missing.
        app.tap("cbuntil_cancel")
        assertEquals(listOf("Please select a bank"), app.submit())
        assertTrue(app.currentActivity is NseMandateFormActivity)
    }

    @Test
    fun anExpiredSessionEndsTheListAndTheFormsCallsWithTheServersError() {
        val app = mandates("client@demo.example")
        // After the reset the stub refuses the app's calls with unauthorized, for both the form's
        // call and the list's call below.
        app.backend.reset()
        app.tap("btCreate")
        app.waitIdle()
        assertEquals(listOf("unauthorized"), app.messages())
        // Two backs leave the form and then the list, landing on My profile, whose row reopens the
        // list.
        app.back()
        app.back()
        app.tapText("Set up autopay")
        app.waitIdle()
        assertEquals(listOf("unauthorized"), app.messages())
        // A refused list still shows the empty state.
        assertEquals("No mandates yet", app.text("tvNothing"))
    }

    @Test
    fun theNseFormChecksItsFieldsThenSendsANachMandateForApproval() {
        val app = mandates("client@demo.example")
        app.tap("btCreate")
        app.waitIdle()
        // The checks run in a fixed order (bank, first name, amount, start date, end date), and
        // each submit shows only the first one that fails.
        assertEquals(listOf("Please select a bank"), app.submit())
        app.pick("spBankList", "State Bank of India-30987654321-SB")
        assertEquals("State Bank of India-30987654321-SB", app.text("spBankList"))
        // The first name is cleared here because a filled one would skip its check.
        app.type("etFirstName", "")
        assertEquals(listOf("Please enter the first holder's name"), app.submit())
        app.type("etFirstName", "Asha Verma")
        assertEquals(listOf("Please enter the amount"), app.submit())
        app.type("etAmount", "5000")
        assertEquals(listOf("Please select a start date"), app.submit())
        app.pickDate("llStartDate")
        assertEquals(listOf("Please select an end date"), app.submit())
        app.tap("cbuntil_cancel")
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        assertEquals(View.INVISIBLE, app.currentActivity.findViewById<View>(com.quavinex.investpartners.R.id.llEndDate).visibility)
        app.tap("rdNetBanking")
        app.submit()
        // Net banking makes NSE send an approval link by e-mail, and the message says so.
        assertEquals("Mandate approval link has been sent to client@demo.example by NSE. Click on that link and Approve the Mandate",
            app.text("textView30"))
        app.tap("tvDownload")
        // For this mandate the download link opens no dialog.
        assertTrue(app.dialog == null)
        // the new mandate is listed, pending the investor's approval
        app.back()
        app.back()
        app.tapText("Set up autopay")
        app.waitIdle()
        // The list held two mandates, and the new one makes three rows.
        assertEquals(3, (app.view("recycleView") as RecyclerView).adapter!!.itemCount)
        // NSE mails the e-mandate's approval link: its row offers no Activate
        assertFalse(app.show().contains("\"Activate\""))
    }

    @Test
    fun aRefusedNseMandateShowsTheServersReason() {
        val app = mandates("client@demo.example")
        app.tap("btCreate")
        app.waitIdle()
        app.pick("spBankList", "HDFC Bank-50100012345678-SB")
        // Zero passes the form's own checks, but the server refuses it and its reason is shown.
        // show() doubles as the failure message.
        app.type("etAmount", "0")
        app.pickDate("llStartDate")
        app.pickDate("llEndDate")
        app.submit()
        assertTrue(app.show(), app.show().contains("Invalid amount"))
    }

    @Test
    fun aPhysicalNseMandateOffersItsFormToDownloadSignAndShare() {
        val app = mandates("client@demo.example")
        // Storage permissions are granted so the form can be written to Downloads.
        app.grant("READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE")
        app.tap("btCreate")
        app.waitIdle()
        app.pick("spBankList", "HDFC Bank-50100012345678-SB")
        app.type("etAmount", "12000")
        app.pickDate("llStartDate")
        app.tap("cbuntil_cancel")
        app.tap("rdPhysical")
        app.submit()
        assertEquals("Please download, Sign and Upload", app.text("textView30"))
        app.tap("tvDownload")
        app.waitIdle()
        assertEquals("Mandate form downloaded successfully", app.text("textView30"))
        val pdf = downloads().single().readText()
        // The downloaded file is a PDF that holds the typed amount.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Amount: Rs 12000"))
        app.tap("textView31")
        // textView31 shares the file through a chooser, and the list is the current activity
        // afterwards.
        assertEquals(Intent.ACTION_CHOOSER, app.lastStartedIntent()!!.action)
        assertTrue(app.currentActivity is MandateListActivity)
    }

    @Test
    fun theListDownloadsAPendingMandatesFormAndOpensIt() {
        val app = mandates("client@demo.example")
        app.grant("READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE")
        app.tapText("Download")
        app.waitIdle()
        // The list's Download writes the file and then opens a dialog titled Mandate Form.
        assertEquals("Mandate Form", app.text("textView28"))
        assertTrue(downloads().single().readText().contains("Bank: State Bank of India A/c 30987654321"))
        app.tap("textView36")
        val view = app.lastStartedIntent()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // textView36 opens the saved file with a view intent of PDF type.
        assertEquals("application/pdf", view.type)
    }

    @Test
    fun theSignedNseFormIsChosenAndUploaded() {
        val app = mandates("client@demo.example")
        app.tapText("Upload")
        assertTrue(app.currentActivity is NseUploadMandateActivity)
        app.tap("btUpload")
        // Upload is refused until a file has been chosen.
        assertEquals(listOf("Please choose the signed form first"), app.messages())
        app.tap("btChooseFile")
        val pick = app.lastStartedIntent()!!
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // a photo of the signed form (a PNG's first bytes)
        val signed = File.createTempFile("signed_mandate", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D)) }
        // The chosen file comes back as the picker's OK result with its file Uri, and its name is
        // then shown.
        shadowOf(app.currentActivity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(signed)))
        assertEquals(signed.name, app.text("tvFileName"))
        app.tap("btUpload")
        app.waitIdle()
        assertEquals(listOf("Mandate form uploaded"), app.messages())
        // A successful upload ends on the list.
        assertTrue(app.currentActivity is MandateListActivity)
    }

    @Test
    fun theBseListActivatesAnEMandateAndUploadsAPhysicalOnesForm() {
        val app = mandates("bse.client@demo.example")
        // Counts exact dump lines, two-space indent included, so both pending rows are found.
        assertEquals(2, app.show().lines().count { it == "  tvStatus: \"Pending\"" })
        app.tapText("Activate")
        app.waitIdle()
        assertTrue(app.currentActivity is WebActivity)
        assertEquals("Mandate Activation", app.currentActivity.intent.getStringExtra("title"))
        // The web screen gets a title and a URL that ends in the mandate's code.
        assertTrue(app.currentActivity.intent.getStringExtra("url")!!.endsWith("/mandate/authenticate?code=BSE7001"))
        app.back()
        app.tapText("Upload")
        assertTrue(app.currentActivity is BseUploadMandateActivity)
        app.tap("btChooseFile")
        val signed = File.createTempFile("signed_bse", ".pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        // The last started intent is the picker's, and it is answered with a PDF file.
        shadowOf(app.currentActivity).receiveResult(app.lastStartedIntent()!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(signed)))
        app.tap("btUpload")
        app.waitIdle()
        assertEquals(listOf("Mandate form uploaded"), app.messages())
    }

    @Test
    fun theBseFormCreatesAMandateOnTheInvestorsOnlyBank() {
        val app = mandates("bse.client@demo.example")
        app.tap("btCreate")
        app.waitIdle()
        assertTrue(app.currentActivity is BseMandateFormActivity)
        // The investor's only bank is already selected, so the first check is the amount.
        assertEquals("ICICI Bank-000401234567-SB", app.text("spBankList"))
        assertEquals(listOf("Please enter the amount"), app.submit())
        app.type("etAmount", "8000")
        app.pickDate("llStartDate")
        app.pickDate("llEndDate")
        app.tap("rdPhysical")
        assertEquals(listOf("Mandate created"), app.submit())
        assertTrue(app.currentActivity is MandateListActivity)
    }

    @Test
    fun theMfuListShowsTheMandatesAndItsFormSendsTheListedBankAndItsCancelCloses() {
        val app = mandates("mfu.client@demo.example")
        assertEquals(listOf("Axis Bank", "A/c No.917010012345678", "₹20,000", "Approved"),
            listOf("tvBankName", "tvAccount", "tvAmount", "tvStatus").map { app.texts(it).single() })
        app.tap("btCreate")
        app.waitIdle()
        // The MFU form shows the CAN in the IIN field and preselects the listed bank.
        assertEquals("CAN2004", app.text("tvIIN"))
        assertEquals("Axis Bank-917010012345678-SB", app.text("spBankList"))
        // Cancel closes the form without sending it.
        app.tap("btCancel")
        assertTrue(app.currentActivity is MandateListActivity)
        app.tap("btCreate")
        app.waitIdle()
        app.type("etAmount", "3000")
        app.pickDate("llStartDate")
        app.tap("cbuntil_cancel")
        app.submit()
        @Suppress("UNCHECKED_CAST")
        val made = (app.backend.state["mfuMandates"] as List<JSONObject>).last()
        assertEquals("917010012345678", made.getString("accNo"))
        // Until-cancelled is sent as perpetual flag Y with an end date in 2099.
        assertEquals("Y", made.getString("perpetualFlag"))
        assertTrue(made.getString("endDate").startsWith("2099-"))
    }
}
