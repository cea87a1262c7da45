// Helpers the screen tests share: a freshly installed app, and what the screen shows.
package start

import android.content.Context
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/** The app as on a new install (no stored session), driven against a reset stub backend. */
fun freshApp(): AppDriver {
    RuntimeEnvironment.getApplication().getSharedPreferences("app_session", Context.MODE_PRIVATE).edit().clear().commit()
    AppApplication.COMING_FROM_PATH = ""
    AppApplication.sExchangeType = ""
    AppApplication.mJsonObjectClient = JSONObject()
    return AppDriver()
}

val AppDriver.session: AppSession get() = AppSession.getInstance(app)

/** The snackbar texts and toasts the screen shows now. */
fun AppDriver.messages(): List<String> =
    show().lines().filter { it.startsWith("snackbar: ") || it.startsWith("toast: ") }
        .map { it.substringAfter(": ").removeSurrounding("\"") }

/** Fills the sign-up form (the PAN first, as its KYC look-up may fill the name). */
fun AppDriver.fillSignUp(pan: String, name: String?, email: String, phone: String, password: String, confirm: String) {
    type("etUserPAN", pan)
    waitIdle()
    if (name != null) type("etUserName", name)
    type("etEmail", email)
    type("etPhone", phone)
    type("etPassword", password)
    type("etConfirmPassword", confirm)
}

/** On the mobile OTP screen: verifies the mobile, then the email, with the OTPs the backend sent. */
fun AppDriver.verifyMobileAndEmail() {
    type("editTextCode", expand("\${otp}"))
    tap("btn_verify_sms")
    waitIdle()
    tap("button5")
    waitIdle()
    type("editTextCode", expand("\${otp}"))
    tap("btn_verify_mail_otp")
    waitIdle()
}

/** The app freshly installed, logged in from the intro's login link, with the home's drawer open. */
fun loggedInHome(userId: String, password: String): AppDriver {
    val app = freshApp()
    app.launch()
    app.tap("imageView42")
    app.type("etLoginUserId", userId)
    app.type("etLoginPassword", password)
    app.tap("btnLogin")
    app.waitIdle()
    app.tap("ivMenu")
    app.waitIdle()
    return app
}

/** The texts a list shows in its rows' views of this id, top to bottom. */
fun AppDriver.texts(idName: String): List<String> =
    show().lines().filter { it.startsWith("  $idName: ") }.map { it.substringAfter(": ").removeSurrounding("\"") }

/** Opens a row of the home's drawer, as a guest (no user id) or after logging in. */
fun AppDriver.fromDrawer(row: String, userId: String? = null, password: String = ""): AppDriver {
    launch()
    if (userId == null) {
        tap("textView74")
    } else {
        tap("imageView42")
        type("etLoginUserId", userId)
        type("etLoginPassword", password)
        tap("btnLogin")
    }
    waitIdle()
    tap("ivMenu")
    waitIdle()
    tapText(row)
    waitIdle()
    return this
}

/** From a document list: picks the row's cheque or document image from the gallery and uploads it. */
fun AppDriver.uploadImage(row: String) {
    tapText(row)
    tap("btnUploadCheque")
    tapText("Choose from gallery")
    tap("btnSaveCheque")
    waitIdle()
}

/** From a document list: takes a photo of the signature and uploads it. */
fun AppDriver.uploadSignaturePhoto() {
    tap("ivReUploadSign")
    tap("btnUpSign")
    tap("btnPickSign")
    tapText("Take a photo")
    tap("btnUploadSign")
    waitIdle()
}
