/*
 * Defines four spinner listeners, one for each relation spinner, and all of their callbacks do
 * nothing.
 */
package lorvabex.broker.nseOnborading

import android.view.View
import android.widget.AdapterView

// Step1PanKycBrokerNse reads each relation spinner's position when Next is tapped, so a pick needs
// no action of its own.

class EmailRelationItemSelectedListener : AdapterView.OnItemSelectedListener {
    /**
     * Because both bodies are empty, neither a new pick nor a cleared selection changes any state.
     * The spinner keeps its own position either way.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

class PhoneRelationItemSelectedListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

class GuardianRelationItemSelectedListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

class ProcessRelationItemSelectedListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
