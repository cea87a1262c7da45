package lorvabex.utils

import android.os.Bundle

/** A host of step fragments: shows the step with the given index, handing it the bundle. */
interface OnFragmentChangeListener {
    fun replaceFragments(fragmentId: Int, bundle: Bundle?)
}
