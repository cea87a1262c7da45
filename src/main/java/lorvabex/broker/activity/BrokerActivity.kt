package lorvabex.broker.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class BrokerActivity : AppCompatActivity() {

    /** Shows a fragment's screen in the main area, in place of the home's own content. */
    fun setMainVisibility(fragment: Fragment, title: String?) {
    }
}
