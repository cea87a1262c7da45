package lorvabex.utils.customView

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputEditText

/** The app's TextInputEditText, as its layouts name it. */
class CustomTextInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextInputEditText(context, attrs)
