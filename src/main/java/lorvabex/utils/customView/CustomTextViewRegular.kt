package lorvabex.utils.customView

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/** The app's AppCompatTextView, as its layouts name it. */
class CustomTextViewRegular @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
