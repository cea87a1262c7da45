/*
 * Fills the contact screen from the session's appInfo JSON. onCreateView inflates the layout, and
 * onViewCreated reads five fields and hands each one to showDetail. showDetail either writes the
 * text and shows its row or hides the row.
 */
package lorvabex.client.fragments.help

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.quavinex.investpartners.R

import lorvabex.utils.AppSession

import org.json.JSONObject

/**
 * The "Contact us" tab: the broker's name, email, phones and address from the session's appInfo
 * JSON. A detail that is empty or the text "null" hides its row.
 */
class ContactFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mAppJSONObject = AppSession.getInstance(requireContext()).appInfoJson

        // The company name has no separate row, so the same id is passed as both row and text, and
        // the text view itself is hidden when the name is missing.
        showDetail(view, R.id.tvCompName, R.id.tvCompName, mAppJSONObject.optString("compName"))
        showDetail(view, R.id.llEmail, R.id.tvEmail, mAppJSONObject.optString("email"))
        showDetail(view, R.id.llPhone, R.id.tvPhone, mAppJSONObject.optString("phone"))
        showDetail(
            view, R.id.llAlternatePhone, R.id.tvAlternatePhone,
            mAppJSONObject.optString("alternatePhone")
        )
        showDetail(view, R.id.llAddress, R.id.tvAddress, mAppJSONObject.optString("address"))
    }

    private fun showDetail(view: View, rowId: Int, textId: Int, value: String) {
        // optString returns an empty string for a missing key and the text "null" for a JSON null,
        // so both cases hide the row instead of printing them. The match on "null" ignores letter
        // case.
        if (TextUtils.isEmpty(value) || value.equals("null", true)) {
            view.findViewById<View>(rowId).visibility = View.GONE
        } else {
            view.findViewById<TextView>(textId).text = value
            // Visibility is set in both branches, so the row's state follows only the current
            // value.
            view.findViewById<View>(rowId).visibility = View.VISIBLE
        }
    }
}
