package lorvabex.client.fragments.others

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.quavinex.investpartners.R

/**
 * The title bar a screen declares in its layout as a <fragment>: the screen's title and, when
 * asked for, a back button that backs out of the host activity.
 */
class ToolbarFragment : Fragment() {

    private var mTitle: String = ""
    private var mIsBack: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_toolbar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.llToolbarBack).setOnClickListener {
            activity?.onBackPressed()
        }
        showToolBar()
    }

    /**
     * Shows the title, and the back button when isBack. The other flags pick icons this bar does
     * not have (profile, search, notifications, filter, the primary colours); they are kept for
     * the callers.
     */
    fun setUpToolBar(
        title: String,
        isBack: Boolean,
        isProfile: Boolean,
        search: Boolean,
        isHomeSearch: Boolean,
        isPrimaryToolBar: Boolean,
        isNotification: Boolean,
        filter: Boolean
    ) {
        mTitle = title
        mIsBack = isBack
        showToolBar()
    }

    // Called again from onViewCreated, for a set-up that came before the view existed.
    private fun showToolBar() {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvToolbarTitle).text = mTitle
        root.findViewById<View>(R.id.llToolbarBack).visibility =
            if (mIsBack) View.VISIBLE else View.GONE
    }
}
