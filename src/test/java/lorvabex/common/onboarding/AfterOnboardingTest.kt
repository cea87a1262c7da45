package lorvabex.common.onboarding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.freshApp
import start.session

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class AfterOnboardingTest {

    /** The investor's profile screen, from the client home's drawer. */
    private fun profile(exchange: String = "1"): AppDriver {
        val app = freshApp()
        app.session.exchangeNseBseMfu = exchange
        app.launch()
        app.tap("imageView42")
        app.type("etLoginUserId", "client@demo.example")
        app.type("etLoginPassword", "Client@123")
        app.tap("btnLogin")
        app.waitIdle()
        app.tap("ivMenu")
        app.waitIdle()
        app.tapText("My profile")
        app.waitIdle()
        return app
    }

    @Test
    fun explore() {
        val app = profile()
        println(app.show())
        app.tapText("Upload documents and signature")
        app.waitIdle()
        println(app.show())
        app.tapText("HDFC Bank")
        app.waitIdle()
        println(app.show())
        app.tap("btnSaveCheque")
        app.waitIdle()
        println(app.show())
        org.robolectric.Shadows.shadowOf(app.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.tap("btnUploadCheque")
        app.waitIdle()
        println(app.show())
        app.tapText("Choose from gallery")
        app.waitIdle()
        println(app.show())
        app.tap("btnSaveCheque")
        app.waitIdle()
        println(app.show())
        app.tap("btnSubmit")
        app.waitIdle()
        println(app.show())
        println(app.startedIntents.joinToString("\n"))
    }
}
