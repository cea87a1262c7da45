package lorvabex.common.onboarding

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.quavinex.investpartners.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps a date field in the dd/MM/yyyy shape as it is typed (digits only, the slashes put in),
 * marks a whole date that does not exist or lies ahead as invalid, and hands each new text to the
 * callback. minAge is the age from which a holder is of age.
 */
class DateInputMaskTwo(private val field: EditText, private val cb: OnDateSet, val minAge: Int) : TextWatcher {

    interface OnDateSet {
        fun onDateSet(textView: TextView?, date: String?)
    }

    private var editing = false

    private fun isPastDate(date: String): Boolean {
        val fmt = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        fmt.isLenient = false
        val parsed = try { fmt.parse(date) } catch (e: ParseException) { null }
        return parsed != null && !parsed.after(Date())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (editing) return
        val digits = (s ?: "").filter { it.isDigit() }.take(8)
        val masked = StringBuilder()
        digits.forEachIndexed { i, c ->
            if (i == 2 || i == 4) masked.append('/')
            masked.append(c)
        }
        if (masked.toString() != s.toString()) {
            editing = true
            field.setText(masked)
            field.setSelection(masked.length)
            editing = false
        }
        val date = masked.toString()
        field.error = if (date.length == 10 && !isPastDate(date)) field.context.getString(R.string.ivalid_dob) else null
        cb.onDateSet(field, date)
    }
}
