package lorvabex.common.factsheet

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

/** The onboarding look-up's policy: a 50 s timeout and no retry, so an error reaches the screen. */
class AppIInRetryPolicy : RetryPolicy {

    override fun getCurrentTimeout(): Int = 50000

    override fun getCurrentRetryCount(): Int = 0

    override fun retry(error: VolleyError) {
        throw error
    }
}
