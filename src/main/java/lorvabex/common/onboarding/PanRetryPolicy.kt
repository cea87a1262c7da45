package lorvabex.common.onboarding

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

/** The PAN check waits up to 50 seconds and is not repeated: a failure goes to its error listener. */
class PanRetryPolicy : RetryPolicy {
    override fun getCurrentTimeout(): Int = 50000

    override fun getCurrentRetryCount(): Int = 0

    override fun retry(error: VolleyError) {
        throw error
    }
}
