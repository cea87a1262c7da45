package lorvabex.client.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class ClientActivity : AppCompatActivity() {

    /** Shows a fragment's screen in the main area, in place of the home's own content. */
    fun setMainVisibility(fragment: Fragment, title: String?) {
    }
}
