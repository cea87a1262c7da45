package lorvabex.utils

import android.os.Bundle

/** Implemented by a screen that hosts step fragments: shows the step with the given index. */
interface OnFragmentChangeListener {
    fun replaceFragments(fragmentId: Int, bundle: Bundle?)
}
