package lorvabex.common.onboarding.marketupdate

import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

/** The market update's call: 30 s a try, one more try, then the error goes to the screen. */
class MarketUpdateRetryPolicy : RetryPolicy {
    private var mRetryCount = 0

    override fun getCurrentTimeout(): Int = 30000

    override fun getCurrentRetryCount(): Int = mRetryCount

    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        mRetryCount++
        if (mRetryCount > 1) throw error
    }
}
