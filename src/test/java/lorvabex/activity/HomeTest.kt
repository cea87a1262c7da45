/*
 * Robolectric tests of the home screens reached after login or as a guest. They cover the drawer
 * menu for each user type, the drawer's contact footer and links, the Help tabs, the shared
 * onboarding link and the calculators. Each test builds its own app with freshApp(), and home()
 * drives it from the intro to an open drawer. Assertions read the screen through AppDriver: show()
 * is read as lines of the form id: "text", view() finds a view by its id name, and currentActivity
 * with its intent tells where a tap led.
 */
package lorvabex.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import lorvabex.admin.activity.AdminActivity
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.common.calculator.CalculatorsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppDriver
import start.fillSignUp
import start.freshApp
import start.session
import start.verifyMobileAndEmail
import stub.backend.Accounts

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /** Logs in from the intro's login link and opens the home's drawer. */
    private fun home(userId: String?, password: String = ""): AppDriver {
        val app = freshApp()
        app.launch()
        // A null userId takes the intro's guest link. Any other value goes through the login form
        // with the given password.
        if (userId == null) {
            app.tap("textView74")
        } else {
            app.tap("imageView42")
            app.type("etLoginUserId", userId)
            app.type("etLoginPassword", password)
            app.tap("btnLogin")
        }
        app.waitIdle()
        app.tap("ivMenu")
        app.waitIdle()
        return app
    }

    /**
     * Keeps the show() lines for tv_settings rows, in screen order, and strips the id prefix and
     * the quotes: `  tv_settings: "Help"` becomes Help.
     */
    private fun menuRows(app: AppDriver): List<String> =
        app.show().lines().filter { it.startsWith("  tv_settings: ") }.map { it.substringAfter(": ").removeSurrounding("\"") }

    @Test
    fun eachHomeOffersTheScreensOfItsUserType() {
        val schemes = listOf("Top schemes", "Search schemes", "New fund offers")
        // The guest's rows end with Login. The broker adds the three onboarding rows and Fund
        // picks. The client drops Calculators for profile rows, My orders and Fund picks.
        assertEquals(listOf("Help", "Calculators", "Market update") + schemes + "Login", menuRows(home(null)))
        assertEquals(listOf("Help", "Share onboarding link", "NSE investor onboarding", "BSE investor onboarding", "Calculators", "Market update") + schemes + "Fund picks", menuRows(home("broker@demo.example", "Broker@123")))
        assertEquals(listOf("Help", "My profile", "Watch list", "Risk profile", "Market update") + schemes + "My orders" + "Fund picks", menuRows(home("client@demo.example", "Client@123")))
        // The admin lands in AdminActivity, where show() has no tv_settings rows, so the list is
        // empty.
        val admin = home("admin@demo.example", "Admin@123")
        assertTrue(admin.currentActivity is AdminActivity)
        assertEquals(emptyList<String>(), menuRows(admin))
    }

    @Test
    fun theDrawerShowsTheBrokersContactsAndOpensItsLinks() {
        val app = home("client@demo.example", "Client@123")
        // the footer under the menu rows, as the user scrolls the drawer down to it
        (app.view("rvNavMenu") as androidx.recyclerview.widget.RecyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        app.settle()
        val shown = app.show()
        // Each contact must appear in quotes, meaning it is a whole view's text rather than part
        // of a longer one.
        for (text in listOf("02240001000", "02240001001", "Demo Wealth Partners", "12 Market Road, Fort, Mumbai 400001")) {
            assertTrue(text, shown.contains("\"$text\""))
        }
        assertTrue(app.view("imageView21").isShown)
        assertFalse(app.currentActivity.findViewById<View>(com.quavinex.investpartners.R.id.imageView26).isShown)
        // The shown social icon opens WebViewActivity, with the link in the intent's "url" extra
        // and the title in tvWebTitle.
        app.tap("imageView21")
        assertEquals(WebViewActivity::class.java, app.currentActivity.javaClass)
        assertEquals("Facebook", app.text("tvWebTitle"))
        assertEquals("https://social.demo.example/facebook", app.currentActivity.intent.getStringExtra("url"))
        app.back()
        // The call request row opens its chat link through the same "url" extra.
        app.tap("tv_request_call")
        assertEquals("https://chat.demo.example/whatsapp", app.currentActivity.intent.getStringExtra("url"))
    }

    @Test
    fun helpShowsContactFaqAndMoreAndBackReturnsHome() {
        val app = home("broker@demo.example", "Broker@123")
        app.tapText("Help")
        app.waitIdle()
        // Opening Help hides the home toolbar.
        assertFalse(app.currentActivity.findViewById<View>(com.quavinex.investpartners.R.id.llHomeToolbar).isShown)
        val tabs = app.view("tabLayout") as TabLayout
        assertEquals(listOf("Contact us", "FAQ", "More"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(app.view("llFb").isShown && app.view("llYt").isShown && app.view("llWa").isShown)
        assertFalse(app.currentActivity.findViewById<View>(com.quavinex.investpartners.R.id.llTwitter).isShown)

        (app.view("vPager") as ViewPager).currentItem = 1
        app.waitIdle()
        assertTrue(app.show().contains("\"How do I start investing with Demo Wealth Partners?\""))
        // Tapping a question expands it, and its answer then appears in show().
        app.tapText("What is a SIP?")
        assertTrue(app.show().contains("A Systematic Investment Plan (SIP) invests a fixed amount"))

        (app.view("vPager") as ViewPager).currentItem = 2
        app.waitIdle()
        app.tap("tvTermsConditions")
        assertEquals(WebViewActivity::class.java, app.currentActivity.javaClass)
        assertEquals("https://www.demo.example/terms", app.currentActivity.intent.getStringExtra("url"))
        // The first back leaves the terms page and the second leaves Help; the broker home must
        // then show its welcome again.
        app.back()
        app.back()
        app.waitIdle()
        assertTrue(app.currentActivity is BrokerActivity)
        assertTrue(app.view("tvWelcome").isShown)
    }

    @Test
    fun theFaqTabShowsTheBrokersFaqPageWhenItHasOne() {
        val app = home("client@demo.example", "Client@123")
        // appInfo is rewritten with a faq URL after login and before Help opens. With that URL,
        // the FAQ tab loads it in a WebView and hides the rvFaq list.
        app.session.appInfo = app.session.appInfoJson.put("faq", "https://www.demo.example/faq").toString()
        app.tapText("Help")
        (app.view("vPager") as ViewPager).currentItem = 1
        app.waitIdle()
        val page = app.view("webView") as WebView
        assertEquals("https://www.demo.example/faq", shadowOf(page).lastLoadedUrl)
        assertFalse(app.currentActivity.findViewById<View>(com.quavinex.investpartners.R.id.rvFaq).isShown)
    }

    @Test
    fun theSharedOnboardingLinkSignsUpANewInvestorUnderTheBroker() {
        val app = home("broker@demo.example", "Broker@123")
        app.tapText("Share onboarding link")
        assertTrue(app.currentActivity is ShareDeepLinkActivity)
        val link = app.text("customEditText")
        // The link puts the broker's referUid and referLevelNo on the backend domain; the sign-up
        // below must store both on the new account.
        assertEquals("https://${app.backendDomain}/signup?referUid=1001&referLevelNo=1", link)
        app.tap("textView76")
        // The share button wraps its text intent in ACTION_CHOOSER. EXTRA_INTENT holds that inner
        // intent, whose EXTRA_TEXT is the message followed by the link.
        val chooser = app.lastStartedIntent()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("To invest quickly, please onboard now: \n\n$link", send.getStringExtra(Intent.EXTRA_TEXT))

        // the investor opens the link
        val investor = freshApp()
        val intro = investor.launch()
        intro.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        investor.settle()
        assertTrue(investor.currentActivity is RegisterActivity)
        investor.fillSignUp("KLMNO2468P", null, "referred@demo.example", "9822223333", "Invest@123", "Invest@123")
        investor.tap("btn_sign_up")
        investor.waitIdle()
        investor.verifyMobileAndEmail()
        // Both referral values reach the backend's account record as strings.
        val account = Accounts.of(investor.backend).find("referred@demo.example")
        assertEquals("1001", account.getString("referredByUid"))
        assertEquals("1", account.getString("referredByLevelNo"))
    }

    @Test
    fun calculatorsHandOnTheCalculatorOrThePlannerPicked() {
        val app = home(null)
        app.tapText("Calculators")
        assertTrue(app.currentActivity is CalculatorsActivity)
        app.tap("sipCal")
        // The guest's home is BrokerActivity, and the chosen calculator reaches it through
        // mCalculator and mCameFrom.
        val home = app.currentActivity as BrokerActivity
        assertEquals(3, home.mCalculator)
        assertEquals("calculator", home.mCameFrom)
        app.back()
        app.tap("tvSipPlanner")
        assertEquals(WebActivity::class.java, app.currentActivity.javaClass)
        assertEquals("SIP Planner", app.text("tvWebTitle"))
        // Only the page and its bid query are checked, so the host can vary.
        assertTrue(app.currentActivity.intent.getStringExtra("url")!!.endsWith("par_sipcalculatorM.jsp?bid=10003"))
        app.back()
        // Closing the calculators returns to the same home.
        app.tap("ivCloseCalc")
        assertTrue(app.currentActivity is BrokerActivity)
    }

    @Test
    fun aClientsHelpWorksInTheClientHome() {
        val app = home("client@demo.example", "Client@123")
        // Help must also work from ClientActivity, not only from BrokerActivity.
        assertTrue(app.currentActivity is ClientActivity)
        app.tapText("Help")
        app.waitIdle()
        assertTrue(app.view("tabLayout").isShown)
    }
}
