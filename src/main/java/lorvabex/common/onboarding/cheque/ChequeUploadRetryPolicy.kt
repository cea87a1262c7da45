package lorvabex.common.onboarding.cheque

import com.android.volley.DefaultRetryPolicy

/** The upload's retry policy: one try, with 50 s to answer (an image takes time to send). */
class ChequeUploadRetryPolicy : DefaultRetryPolicy(50000, 0, 1f)
