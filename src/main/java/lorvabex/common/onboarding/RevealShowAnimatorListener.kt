/*
 * Dismisses an optional dialog and hides a view when an animation ends; start, repeat and cancel
 * events do nothing.
 */
package lorvabex.common.onboarding

import android.animation.Animator
import android.app.Dialog
import android.view.View

class RevealShowAnimatorListener constructor(private val dialog: Dialog?, private val view: View):Animator.AnimatorListener{
    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {

        // A null dialog is skipped, but the view is still hidden, keeping its layout space.
        dialog?.dismiss()
        view.visibility = View.INVISIBLE

    }

}
