/*
 * Covers the investor's insurance upload screen, started the way its list starts it, with a JSON
 * record in the object extra. One test saves before any image is chosen and stays on the screen
 * with a message. The other grants camera and storage permissions, picks a gallery image and
 * saves, then finds the stub backend's record carrying the new attachment name.
 */
package lorvabex.client.fragments.insurance

import android.Manifest
import android.content.Intent
import lorvabex.client.activity.ClientActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppDriver
import start.loggedInHome
import start.messages
import stub.backend.InsuranceEndpoints

@RunWith(RobolectricTestRunner::class)
class InsuranceUploadTest {

    /** The investor's upload screen for a record, opened as the insurance list opens it. */
    private fun uploadScreen(): AppDriver {
        val app = loggedInHome("client@demo.example", "Client@123")
        val home = app.currentActivity
        home.startActivity(Intent(home, InsuranceUploadActivity::class.java)
            .putExtra("object", """{"id":"INS102","appid":"APP2001","policyName":"Family Health Shield"}"""))
        app.settle()
        return app
    }

    @Test
    fun savingWithoutAnImageAsksForOneFirst() {
        val app = uploadScreen()
        app.tap("btnSaveCheque")
        app.waitIdle()
        assertEquals(listOf("Upload Image First"), app.messages())
        assertTrue(app.currentActivity is InsuranceUploadActivity)
    }

    @Test
    fun anImageFromTheGalleryIsUploadedAndAttachedToTheRecord() {
        val app = uploadScreen()
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.tap("btnUploadCheque")
        app.waitIdle()
        app.tapText("Choose from gallery") // the gallery answers with a photo
        // Once an image is chosen, the upload button reads Re-upload.
        assertEquals("Re-upload", app.text("btnUploadCheque"))

        app.tap("btnSaveCheque")
        app.waitIdle()
        assertTrue(app.currentActivity is ClientActivity)
        // Index 1 is the second stored record, the one with this id.
        val record = InsuranceEndpoints.records(app.backend).getJSONObject(1)
        assertEquals("INS102", record.getString("id"))
        // The \d+ lets any digits follow the fixed part, so the check does not depend on their
        // value. The first argument prints the real name on failure.
        assertTrue(record.getString("attachment"), record.getString("attachment").matches(Regex("doc_2001_1_\\d+\\.png")))
    }
}
