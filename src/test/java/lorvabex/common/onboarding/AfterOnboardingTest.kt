/*
 * Robolectric tests of a profile's remaining onboarding steps: the profile summary, uploading
 * cheques, PAN and signature, the NSE, BSE and MFU submits, the 150 kB image limit and the choice
 * among several profiles. Native graphics and the PictureFiles shadow decode real image files, so
 * the size checks work on actual pixels. The profile helper grants camera and storage permissions
 * before logging in, and backendProfile reads the stub backend's stored document record so that a
 * submit can be checked where it lands, not only on screen.
 */
package lorvabex.common.onboarding

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import lorvabex.activity.AppApplication
import lorvabex.broker.nseOnborading.BrokerNseOnBoardingActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.client.activity.NomineeAuthBseActivity
import lorvabex.client.fragments.mandate.MandateListActivity
import lorvabex.common.onboarding.cheque.ChequeUploadActivity
import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.topscheme.adapter.TopSchemeAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import start.AppDriver
import start.freshApp
import start.fromDrawer
import start.messages
import start.session
import start.uploadImage
import start.uploadSignaturePhoto
import stub.backend.DocumentEndpoints
import java.util.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AfterOnboardingTest.PictureFiles::class])
class AfterOnboardingTest {

    /** MediaStore reads the picture's file (Robolectric's gives a blank 100 x 100 picture). */
    @Implements(MediaStore.Images.Media::class)
    class PictureFiles {
        companion object {
            @JvmStatic
            @Implementation
            fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap =
                java.io.File(uri.path!!).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        }
    }

    /** Signs in the investor (the only exchange it has opted for is its profile's) and opens "My profile" from the client home's drawer. */
    private fun profile(user: String = "client@demo.example"): AppDriver {
        val app = freshApp()
        // Granted before login, so taking or choosing a picture never stops at a permission
        // prompt.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return app.fromDrawer("My profile", user, "Client@123")
    }

    private fun signOnScreen(app: AppDriver) {
        app.tap("ivReUploadSign")
        app.tap("btnOnScreeSign")
        val pad = app.view("signView")
        // The same time serves as down time and event time for each event of the stroke.
        val t = SystemClock.uptimeMillis()
        // One stroke along y = 60 goes down at x 20, moves to 120 and lifts at 220, so the pad
        // holds a line when Upload is tapped.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 220f)) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 60f, 0))
        }
        app.tap("btnUploadSign")
        app.waitIdle()
    }

    /**
     * Finds the backend's stored document profile by id key and id; the result may be null, hence
     * the !! at each use.
     */
    private fun backendProfile(app: AppDriver, key: String, id: String) = DocumentEndpoints.of(app.backend).find(key, id)

    @Test
    fun theProfileShowsTheInvestorAndEachRemainingStepOpensItsScreen() {
        val nse = profile()
        assertTrue(nse.currentActivity is IncompleteProfileActivity)
        // The initials "AV" come from the name Asha Verma, followed by the profile id, holding
        // mode, joint holder and nominee.
        assertEquals(listOf("AV", "Asha Verma", "5011223344", "Anyone Or Survivor", "Rahul Verma", "Meena Verma"),
            listOf("tvAbbName", "cardUserName", "cardProfileId", "tvHolding", "tvJhName1", "tvNominee").map { nse.text(it) })
        nse.tapText("Set up autopay")
        // Only the intent is checked: the component it names is the mandate list.
        assertEquals(MandateListActivity::class.java.name, nse.lastStartedIntent()!!.component!!.className)

        val bse = profile("bse.client@demo.example")
        bse.tapText("FATCA declaration")
        assertTrue(bse.currentActivity is OnBoardingActivity)
        // The FATCA step opens the onboarding screen at step 4 with the profile's bseid; a missing
        // stepNo would read as 0.
        assertEquals(listOf("4", "B2003"), listOf(bse.currentActivity.intent.getIntExtra("stepNo", 0).toString(),
            bse.currentActivity.intent.getStringExtra("bseid")))
        bse.back()
        bse.tapText("Nominee Authentication")
        assertTrue(bse.currentActivity is NomineeAuthBseActivity)
        assertEquals("Meena Verma\nKiran Verma", bse.text("tvNomineeNames"))
    }

    @Test
    fun chequesAndTheDrawnSignatureGoToNseAndTheListComesBackWithTheSignature() {
        val app = profile()
        app.tapText("Upload documents and signature")
        app.waitIdle()
        app.uploadImage("State Bank of India")
        val list = app.currentActivity
        signOnScreen(app)
        // the same list, its cheque still marked
        assertTrue(app.currentActivity === list)
        assertEquals("Signature Uploaded Successfully", app.text("tvSignature"))
        app.uploadImage("HDFC Bank")
        // sBankList is shared static state: every bank on it has to be marked submitted after the
        // second cheque.
        assertTrue(AppApplication.sBankList!!.all { it!!.optBoolean("isSubmitted") })
        app.tap("btnSubmit")
        app.waitIdle()

        // The submit is checked in the backend's record as well as by the screen that follows.
        assertTrue(backendProfile(app, "nseid", "N5001")!!.optBoolean("documentsSubmitted"))
        assertTrue(app.currentActivity is DocSubmitActivity)
        assertEquals("N5001", app.currentActivity.intent.getStringExtra("nseid"))
        assertEquals("Signature Uploaded Successfully", app.text("tvSignature"))
    }

    @Test
    fun theBseSubmitEndsOnTheSuccessScreenAndContinueGoesHome() {
        val app = profile("bse.client@demo.example")
        app.tapText("Upload documents and signature")
        app.waitIdle()
        app.uploadSignaturePhoto()
        app.uploadImage("ICICI Bank")
        app.tap("btnSubmit")
        app.waitIdle()

        assertTrue(app.currentActivity is DocSuccessActivity)
        assertEquals("BSE accepted the documents of UCC UCC2003", app.text("tvMessage"))
        app.tap("btnContinue")
        assertTrue(app.currentActivity is ClientActivity)
    }

    @Test
    fun mfuDocumentsAreSavedOneByOneThenSubmitted() {
        val app = profile("mfu.client@demo.example")
        app.tapText("Upload documents and signature")
        app.waitIdle()
        app.uploadImage("Cancelled cheque")
        app.tap("btnSubmit")
        app.waitIdle()
        // A submit with only the cheque is refused with this message and nothing is marked
        // submitted.
        assertEquals("Please Upload cheques for above mentioned banks", app.messages().last())
        app.uploadImage("PAN card")
        // Each document is saved as it is uploaded: the second entry already holds a file name
        // before the final submit.
        assertTrue(backendProfile(app, "mfuid", "M2004")!!.getJSONArray("documents").getJSONObject(1).has("fileName"))
        app.tap("btnSubmit")
        app.waitIdle()
        app.tap("btDone")
        assertTrue(app.currentActivity is ClientActivity)
        assertTrue(backendProfile(app, "mfuid", "M2004")!!.optBoolean("documentsSubmitted"))
    }

    @Test
    fun theUploadNeedsAnImageOfAtMost150Kb() {
        val app = profile()
        app.tapText("Upload documents and signature")
        app.waitIdle()
        app.tapText("HDFC Bank")
        // Saving before any picture is chosen only shows a message.
        app.tap("btnSaveCheque")
        assertEquals("Upload Image First", app.messages().last())
        // a photo of noise does not shrink under 150 kB
        val random = Random(1)
        // 1200 x 900 random pixels give a picture that does not shrink under 150 kB.
        app.picture = Bitmap.createBitmap(IntArray(1200 * 900) { random.nextInt() or (0xff shl 24) }, 1200, 900, Bitmap.Config.ARGB_8888)
        app.tap("btnUploadCheque")
        app.tapText("Choose from gallery")
        app.tap("btnSaveCheque")
        app.waitIdle()
        assertEquals("Please select image less than 150kb", app.messages().last())
        assertTrue(app.currentActivity is ChequeUploadActivity)
    }

    @Test
    fun aRefusedSubmitShowsTheBackendsReason() {
        val app = profile()
        app.tapText("Upload documents and signature")
        app.waitIdle()
        app.uploadImage("State Bank of India")
        app.uploadImage("HDFC Bank")
        app.tap("btnSubmit")
        app.waitIdle()
        assertEquals("Please add your signature", app.messages().last())
        // optBoolean gives false for a missing key as well, so the refused submit leaves
        // documentsSubmitted false or unset.
        assertEquals(false, backendProfile(app, "nseid", "N5001")!!.optBoolean("documentsSubmitted"))
    }

    @Test
    fun choosingOneOfSeveralProfilesContinuesItsOnboarding() {
        // a BSE lead with two UCCs: Invest now on a fact sheet asks which one to go on with
        val app = freshApp().fromDrawer("Top schemes", "bse.lead@demo.example", "Client@123")
        // Opens the fact sheet of the first row in the list.
        app.tapText(((app.view("rvTopScheme") as RecyclerView).adapter as TopSchemeAdapter).mDataList[0].getString("schemeGroupName"))
        app.waitIdle()
        app.tap("btnInvestNow")
        app.waitIdle()
        assertTrue(app.currentActivity is SelectOnBoardingUserActivity)
        app.tapText("Dev Malhotra and Tara Malhotra")
        assertTrue(app.currentActivity is BrokerNseOnBoardingActivity)
        // The chosen profile goes on as a JSON string in the "result" extra, and its ucc tells
        // which profile was picked.
        assertEquals("DM2005J", JSONObject(app.currentActivity.intent.getStringExtra("result")!!).getString("ucc"))
    }
}
