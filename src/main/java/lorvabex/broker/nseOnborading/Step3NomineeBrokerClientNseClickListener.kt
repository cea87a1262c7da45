/*
 * Captures the views and helpers of one NSE nominee form dialog and, on every click, forwards them
 * all with the clicked view to Step3NomineeBrokerClientNse.handleClick. Nothing is validated or
 * cached here. The handler reads the live field contents at click time, and it receives
 * relationshipRef as the holder, not the view it currently holds.
 */
package lorvabex.broker.nseOnborading

import android.app.AlertDialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

/**
 * In this class, alertDialog comes before dateFormatterFromServer in both the constructor and the
 * handleClick call. This is the reverse of the BSE listener, so check the order of these two
 * same-typed neighbours whenever either signature changes.
 */
class Step3NomineeBrokerClientNseClickListener(
    private val nameEditText: TextView,

    private val dobEditText: TextView,

    private val relationshipEditText: TextView,

    private val addressEditText: TextView,

    private val nomineeEditText: TextView,

    private val percentageEditText: TextView,

    private val nomineeMinorSwitch: SwitchCompat,

    private val mobileEditText: EditText,
    private val nominee: Step3NomineeBrokerClientNse,
    private val pinCodeEditText: EditText,
    private val districtEditText: EditText,
    private val cityEditText: EditText,
    private val stateCode: String,
    private val relationshipRef: Ref.ObjectRef<AutoCompleteTextView>,
    private val bankAccEditText: EditText,
    private val dateFormatter: SimpleDateFormat,
    private val alertDialog: AlertDialog,
    private val dateFormatterFromServer: SimpleDateFormat
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        Step3NomineeBrokerClientNse.handleClick(nameEditText,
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
            alertDialog,
            dateFormatterFromServer,
            v)
    }
}
