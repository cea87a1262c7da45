package lorvabex.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R

import lorvabex.client.adapter.RecyclerViewAdapter
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.Utils
import lorvabex.utils.model.NavMenuModel

import org.json.JSONObject

/**
 * What the three homes (broker, client, admin) share: the navigation drawer drawn by
 * RecyclerViewAdapter (logo, contact numbers, this home's menu rows, company footer with social
 * links, all from the broker's app info) and a main area that shows either the home's own
 * content or a screen's fragment.
 */
abstract class HomeActivity : AppCompatActivity() {

    /** A menu row: its text, its icon and what a tap on it opens. */
    class MenuRow(val label: String, val icon: Int, val action: () -> Unit)

    protected lateinit var mSession: AppSession
    private lateinit var mDrawer: DrawerLayout
    private lateinit var mNavMenu: RecyclerView
    private lateinit var mToolbar: View
    private lateinit var mTitle: TextView
    private lateinit var mDashboard: View
    private lateinit var mFragmentArea: View
    private val mActions = HashMap<NavMenuModel, () -> Unit>()
    private var mRows = ArrayList<NavMenuModel>()
    private var mQueue: RequestQueue? = null

    /** This home's menu rows, for the signed-in user (or the guest). */
    protected abstract fun menuRows(): List<MenuRow>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mSession = AppSession.getInstance(this)
        mDrawer = findViewById(R.id.drawerLayout)
        mNavMenu = findViewById(R.id.rvNavMenu)
        mToolbar = findViewById(R.id.llHomeToolbar)
        mTitle = findViewById(R.id.tvHomeTitle)
        mDashboard = findViewById(R.id.llDashboard)
        mFragmentArea = findViewById(R.id.flFragment)

        mTitle.text = getString(R.string.app_name)
        findViewById<TextView>(R.id.tvWelcome).text =
            if (mSession.hasLoging) getString(R.string.home_welcome_user, mSession.name)
            else getString(R.string.home_welcome_guest)
        findViewById<View>(R.id.ivMenu).setOnClickListener { mDrawer.openDrawer(GravityCompat.START) }

        mNavMenu.layoutManager = LinearLayoutManager(this)
        // RecyclerViewAdapter handles the contact and footer rows itself; taps on menu rows are
        // the home's to handle.
        mNavMenu.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener {
                    val position = mNavMenu.getChildAdapterPosition(view)
                    val action = if (position >= 0) mActions[mRows[position]] else null
                    if (action != null) {
                        mDrawer.closeDrawer(GravityCompat.START)
                        action()
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) showDashboard()
        }
        showDrawer()
        loadAppInfo()
    }

    /** Opens a screen's fragment in the main area; Back returns to the home. */
    protected fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.flFragment, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Shows a fragment's screen in the main area, in place of the home's own content. A screen
     * that brings its own toolbar passes no title, and the home's toolbar is hidden.
     */
    fun setMainVisibility(fragment: Fragment, title: String?) {
        mDashboard.visibility = View.GONE
        mFragmentArea.visibility = View.VISIBLE
        if (title == null) {
            mToolbar.visibility = View.GONE
        } else {
            mToolbar.visibility = View.VISIBLE
            mTitle.text = title
        }
    }

    private fun showDashboard() {
        mFragmentArea.visibility = View.GONE
        mDashboard.visibility = View.VISIBLE
        mToolbar.visibility = View.VISIBLE
        mTitle.text = getString(R.string.app_name)
    }

    /** Opens the login: through the domain screen unless this is the multi-broker app. */
    protected fun openLogin() {
        if (getString(R.string.app_name).equals("Mint", true)) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, DomainActivity::class.java))
        }
    }

    private fun showDrawer() {
        val info = mSession.appInfoJson
        val social = JSONObject()
        social.put("F", info.optString("facebookLink"))
        social.put("T", info.optString("twitterLink"))
        social.put("Y", info.optString("youtubeLink"))
        social.put("L", info.optString("linkedinLink"))
        social.put("I", info.optString("instagramLink"))
        social.put("W", info.optString("whatsappLink"))

        mActions.clear()
        mRows = ArrayList()
        mRows.add(NavMenuModel(RecyclerViewAdapter.VIEW_TYPE_ONE, null, 0, null, null, mSession.appLogo, null))
        mRows.add(NavMenuModel(RecyclerViewAdapter.VIEW_TYPE_TWO, null, 0, info.optString("phone"),
            info.optString("alternatePhone"), info.optString("whatsappLink"), null))
        mRows.add(NavMenuModel(RecyclerViewAdapter.VIEW_TYPE_SIX, null, 0, null, null, null, null))
        for (row in menuRows()) {
            val model = NavMenuModel(RecyclerViewAdapter.VIEW_TYPE_FOUR, row.label, row.icon, null, null, null, null)
            mActions[model] = row.action
            mRows.add(model)
        }
        mRows.add(NavMenuModel(RecyclerViewAdapter.VIEW_TYPE_SIX, null, 0, null, null, null, null))
        mRows.add(NavMenuModel(RecyclerViewAdapter.VIEW_TYPE_FIVE, info.optString("compName"), 0,
            info.optString("address"), info.optString("googleAddress"), null, social))
        mNavMenu.adapter = RecyclerViewAdapter(this, mRows)
    }

    /** Brings the broker's app info up to date and redraws the drawer from it. */
    private fun loadAppInfo() {
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_APP_INFO
        val request = object : StringRequest(Request.Method.GET, url, { response ->
            try {
                val json = JSONObject(response)
                val result = json.optJSONObject("result")
                if (json.optInt("status") == 0 && result != null) {
                    mSession.storeAppInfo(result)
                    showDrawer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, { error -> error.printStackTrace() }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, false)
        }
        mQueue?.stop()
        mQueue = Volley.newRequestQueue(this).also { it.add(request) }
    }

    override fun onDestroy() {
        mQueue?.stop()
        mQueue = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }
}
