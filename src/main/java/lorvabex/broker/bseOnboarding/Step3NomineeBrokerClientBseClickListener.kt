/*
 * Captures every view and helper of one nominee form dialog, and on each click forwards them all,
 * plus the clicked view, to Step3NomineeBrokerClientBse.handleClick. The listener keeps no state
 * of its own and does no work itself. Because it passes view references rather than their text,
 * the handler sees whatever the fields contain at the moment of the click. relationshipRef is
 * passed as the holder itself, so the handler gets whatever view the holder points to then.
 */
package lorvabex.broker.bseOnboarding

import android.app.AlertDialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

/**
 * In this class, dateFormatterFromServer comes before alertDialog in the constructor, matching the
 * order of the handleClick call below. The NSE listener orders these two the other way, so match
 * arguments carefully when editing either one.
 */
class Step3NomineeBrokerClientBseClickListener(
    private val nameEditText: TextView,

    private val dobEditText: TextView,

    private val relationshipEditText: TextView,

    private val addressEditText: TextView,

    private val nomineeEditText: TextView,

    private val percentageEditText: TextView,

    private val nomineeMinorSwitch: SwitchCompat,

    private val mobileEditText: EditText,
    private val nominee: Step3NomineeBrokerClientBse,
    private val pinCodeEditText: EditText,
    private val districtEditText: EditText,
    private val cityEditText: EditText,
    private val stateCode: String,
    private val relationshipRef: Ref.ObjectRef<AutoCompleteTextView>,
    private val bankAccEditText: EditText,
    private val dateFormatter: SimpleDateFormat,
    private val dateFormatterFromServer: SimpleDateFormat,
    private val alertDialog: AlertDialog
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        Step3NomineeBrokerClientBse.handleClick(nameEditText,
            dobEditText,
            relationshipEditText,
            addressEditText,
            nomineeEditText,
            percentageEditText,
            nomineeMinorSwitch,
             mobileEditText,
            nominee,
             pinCodeEditText,
             districtEditText,
            cityEditText,
            stateCode,
            relationshipRef,
             bankAccEditText,
            dateFormatter,
            dateFormatterFromServer,
            alertDialog,
            v)
    }
}
