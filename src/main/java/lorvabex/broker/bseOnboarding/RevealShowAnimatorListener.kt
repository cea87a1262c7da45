/*
 * Listens to an animation and, when it finishes, dismisses the dialog if one was given and hides
 * the view while keeping its layout space.
 */
package lorvabex.broker.bseOnboarding

import android.animation.Animator
import android.app.Dialog
import android.view.View

class RevealShowAnimatorListener(private val dialog: Dialog?, private val view: View) :
    Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        dialog?.dismiss()
        view.visibility = View.INVISIBLE
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
