/*
 * Shows an intro screen with two looping animations and sends the user on to a home screen.
 * onCreate reads the AppSession singleton. If the intro has been seen before, it hands off to
 * launchHomeScreen at once; otherwise the animations run and the buttons are wired.
 * launchHomeScreen picks a home activity from the session's login state, sets the first-time flag
 * and clears the task. A background thread paces caption changes by posting fades to the UI
 * thread, and onDestroy stops that thread through the textThread field.
 */
package lorvabex.common.intro

import android.content.Intent
import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivitySingleIntroBinding

import lorvabex.activity.AppApplication
import lorvabex.activity.LoginActivity
import lorvabex.activity.RegisterActivity
import lorvabex.admin.activity.AdminActivity
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.utils.AppSession

class
SingleIntroActivity : AppCompatActivity() {

    lateinit var binding: ActivitySingleIntroBinding
    // Index of the caption shown at the next fade midpoint. It is only read and written on the UI
    // thread, and it is reset to 0 after the fifth caption.
    var mCount = 0
    private var mSession: AppSession? = null
    // Kept so that onDestroy can interrupt the caption thread; otherwise the loop would keep
    // posting work after the activity is gone.
    private var textThread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_single_intro)

        mSession = AppSession.getInstance(this)
        // A returning user skips the intro: launchHomeScreen starts the home activity and finish
        // closes this one.
        if (mSession?.hasFirstTimeAppIntroLaunched!!) {
            launchHomeScreen()
            finish()
        }

        setUpAnimatedTextUi()


        // Registration opens with a slide transition and login opens on top of the intro, while
        // textView74 goes straight to the home routing.
        binding.imageView41.setOnClickListener {
            startActivity(Intent(applicationContext, RegisterActivity::class.java))
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
        }
        binding.imageView42.setOnClickListener { startActivity(Intent(applicationContext, LoginActivity::class.java)) }
        binding.textView74.setOnClickListener { launchHomeScreen() }


    }


    /**
     * Launch main activity
     */
    private fun launchHomeScreen() {

        // A logged-in session is routed by loginType: 'broker' and 'admin' have their own screens,
        // and any other value, null included, goes to ClientActivity. A session that is not logged
        // in, or whose flag is null, lands on BrokerActivity.
        if (mSession?.hasLoging == true) {
            when (mSession!!.loginType) {
                "broker" -> {
                    val intent = Intent(applicationContext, BrokerActivity::class.java)
                    AppApplication.COMING_FROM_PATH = "broker"
                    // NEW_TASK combined with CLEAR_TASK empties the back stack, so pressing Back
                    // from the home screen cannot return to the intro.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // Setting this before leaving makes onCreate skip the intro on the next
                    // launch; every branch below does the same.
                    mSession?.hasFirstTimeAppIntroLaunched=true
                    startActivity(intent)
                    finish()
                }
                "admin" -> {
                    val intent = Intent(applicationContext, AdminActivity::class.java)
                    // The admin branch stores the same 'broker' value as the broker branch.
                    AppApplication.COMING_FROM_PATH = "broker"
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    mSession?.hasFirstTimeAppIntroLaunched=true
                    startActivity(intent)
                    finish()
                }
                else -> {
                    val intent = Intent(applicationContext, ClientActivity::class.java)
                    AppApplication.COMING_FROM_PATH = "client"
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    mSession?.hasFirstTimeAppIntroLaunched=true
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            val intent = Intent(applicationContext, BrokerActivity::class.java)
            AppApplication.COMING_FROM_PATH = "broker"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
            mSession?.hasFirstTimeAppIntroLaunched=true
            startActivity(intent)
            finish()
        }
    }

    /*
    * Animate Text
    * */

    private fun setUpAnimatedTextUi() {
        val grow: ScaleAnimation
        val shrink: ScaleAnimation
        // The arguments are fromX, toX, fromY and toY, with the default pivot. grow widens
        // vProgress from 0 to full width while its height goes from 1.0 to 1.15, and shrink
        // reverses both.
        grow = ScaleAnimation(0.0f, 1.0f, 1.0f, 1.15f)
        shrink = ScaleAnimation(1.0f, 0.0f, 1.15f, 1.0f)

        grow.duration = 1200
        shrink.duration = 1200

        binding.vProgress.setAnimation(grow)

        grow.start()

        // Each end listener starts the other animation, so grow and shrink alternate without end,
        // 2400 ms per cycle.
        grow.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                binding.vProgress.setAnimation(shrink)
                shrink.start()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        shrink.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                binding.vProgress.setAnimation(grow)
                grow.start()
            }


            override fun onAnimationRepeat(animation: Animation) {

            }
        })


        val t = object : Thread() {

            override fun run() {
                try {
                    while (!isInterrupted) {
                        // When onDestroy interrupts the thread, the sleep throws
                        // InterruptedException; the empty catch then ends run.
                        Thread.sleep(1500)
                        runOnUiThread(object : Runnable {
                            override fun run() {


                                // The text fades out over 1000 ms, then one reversed repeat fades
                                // it back in, for 2000 ms in all. The caption is swapped at the
                                // repeat, while the text is hidden.
                                val fadeOut = AlphaAnimation(1f, 0f)
                                fadeOut.duration = 1000
                                fadeOut.repeatCount = 1
                                fadeOut.repeatMode = Animation.REVERSE
                                fadeOut.setAnimationListener(object : Animation.AnimationListener {
                                    override fun onAnimationStart(animation: Animation) {

                                    }

                                    override fun onAnimationEnd(animation: Animation) {

                                    }

                                    // mCount has already been incremented below by the time this
                                    // fires. Trace: tick 1 moves it from 0 to 1 and shows the
                                    // retire text; tick 5 shows build-wealth and resets it to 0,
                                    // so tick 6 shows caption 1 again.
                                    override fun onAnimationRepeat(animation: Animation) {
                                        when (mCount) {
                                            1 -> binding.textView73.text = getString(R.string.intro_txt_retire)
                                            2 -> binding.textView73.text = getString(R.string.intro_txt_child_edu)
                                            3 -> binding.textView73.text = getString(R.string.intro_txt_child_marriage)
                                            4 -> binding.textView73.text = getString(R.string.intro_txt_dream_holiday)
                                            5 -> {
                                                binding.textView73.text = getString(R.string.intro_txt_build_wealth)
                                                mCount = 0
                                            }
                                            else -> {

                                            }
                                        }
                                    }
                                })
                                // The next tick comes about 1500 ms later, after this fade's 1000
                                // ms repeat point, so the caption changes before startAnimation
                                // replaces this animation.
                                binding.textView73.startAnimation(fadeOut)
                                mCount++
                            }
                        })
                    }
                } catch (e: InterruptedException) {
                }

            }
        }
        t.start()
        textThread = t
    }

    override fun onDestroy() {
        // The interrupt either wakes the sleep or fails the isInterrupted check, and either way
        // the caption thread exits.
        textThread?.interrupt()
        super.onDestroy()
    }


}
