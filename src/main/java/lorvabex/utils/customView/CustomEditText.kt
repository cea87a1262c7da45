package lorvabex.utils.customView

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/** The app's AppCompatEditText, as its layouts name it. */
class CustomEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
