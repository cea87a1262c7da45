/*
 * Concrete binding for frag_step2_personal_info_broker_nse that finds the layout's views once,
 * stores them in the parent's fields and otherwise binds nothing. A static table maps each view id
 * to a slot, mapBindings walks the view tree into a 63-slot array using that table, and the
 * private constructor casts each slot into the matching parent field. After that the dirty-flag
 * methods follow the base class's rebind cycle, but executeBindings only clears the flags, as the
 * class holds no variables or expressions to apply.
 */
package com.quavinex.investpartners.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavinex.investpartners.R;

public class FragStep2PersonalInfoBrokerNseBindingImpl extends FragStep2PersonalInfoBrokerNseBinding {

    /**
     * There are no included layouts, so sIncludes stays null and mapBindings creates no nested
     * bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slots run from 1 to 62 and slot 0 is
     * left for the root, which the constructor reads as llStep2.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Adding a view means a new entry with the next free slot, a larger array size in the
        // public constructor and a new cast in the private one; for example a view put at slot 63
        // needs the size raised from 63 to 64.
        sViewsWithIds.put(R.id.llHolding, 1);
        sViewsWithIds.put(R.id.tv_label_holding, 2);
        sViewsWithIds.put(R.id.spHolding, 3);
        sViewsWithIds.put(R.id.tv_err_holding, 4);
        sViewsWithIds.put(R.id.llAddress, 5);
        sViewsWithIds.put(R.id.tilAddressLine1Error, 6);
        sViewsWithIds.put(R.id.etAddressLine1, 7);
        sViewsWithIds.put(R.id.tilAddressLine2Error, 8);
        sViewsWithIds.put(R.id.etAddressLine2, 9);
        sViewsWithIds.put(R.id.tilPinError, 10);
        sViewsWithIds.put(R.id.etPin, 11);
        sViewsWithIds.put(R.id.progressBar_pin, 12);
        sViewsWithIds.put(R.id.tilCityError, 13);
        sViewsWithIds.put(R.id.etCity, 14);
        sViewsWithIds.put(R.id.tilStateError, 15);
        sViewsWithIds.put(R.id.etState, 16);
        sViewsWithIds.put(R.id.tilCountryError, 17);
        sViewsWithIds.put(R.id.etCountry, 18);
        sViewsWithIds.put(R.id.llJointViewFor2Members, 19);
        sViewsWithIds.put(R.id.cod_pan_jh1_container, 20);
        sViewsWithIds.put(R.id.et_pan, 21);
        sViewsWithIds.put(R.id.tv_error_pan_jh1, 22);
        sViewsWithIds.put(R.id.tv_verify_pan, 23);
        sViewsWithIds.put(R.id.pb_pan_jh1, 24);
        sViewsWithIds.put(R.id.tv_label_jh_1, 25);
        sViewsWithIds.put(R.id.et_jh1_name, 26);
        sViewsWithIds.put(R.id.tv_err_jh1, 27);
        sViewsWithIds.put(R.id.tv_label_jh1_dob, 28);
        sViewsWithIds.put(R.id.et_jh1_dob, 29);
        sViewsWithIds.put(R.id.tv_error_jh1_dob, 30);
        sViewsWithIds.put(R.id.tv_label_phone, 31);
        sViewsWithIds.put(R.id.et_mobile, 32);
        sViewsWithIds.put(R.id.tv_error_mobile, 33);
        sViewsWithIds.put(R.id.llPhoneRelation, 34);
        sViewsWithIds.put(R.id.spPhoneRelation, 35);
        sViewsWithIds.put(R.id.tv_label_mail, 36);
        sViewsWithIds.put(R.id.et_mail, 37);
        sViewsWithIds.put(R.id.tv_error_mail, 38);
        sViewsWithIds.put(R.id.llEmailRelation, 39);
        sViewsWithIds.put(R.id.spEmailRelation, 40);
        sViewsWithIds.put(R.id.cod_pan_jh2_container, 41);
        sViewsWithIds.put(R.id.et_pan_2, 42);
        sViewsWithIds.put(R.id.tv_error_pan_2, 43);
        sViewsWithIds.put(R.id.tv_verify_pan_2, 44);
        sViewsWithIds.put(R.id.pb_pan_jh2, 45);
        sViewsWithIds.put(R.id.tv_label_jh_2, 46);
        sViewsWithIds.put(R.id.et_jh2_name, 47);
        sViewsWithIds.put(R.id.tv_err_jh2, 48);
        sViewsWithIds.put(R.id.tv_label_jh2_dob, 49);
        sViewsWithIds.put(R.id.et_jh2_dob, 50);
        sViewsWithIds.put(R.id.tv_error_jh2_dob, 51);
        sViewsWithIds.put(R.id.tv_label_phone2, 52);
        sViewsWithIds.put(R.id.et_mobile2, 53);
        sViewsWithIds.put(R.id.tv_error_mobile2, 54);
        sViewsWithIds.put(R.id.llPhoneRelation2, 55);
        sViewsWithIds.put(R.id.spPhoneRelation2, 56);
        sViewsWithIds.put(R.id.tv_label_mail2, 57);
        sViewsWithIds.put(R.id.et_mail2, 58);
        sViewsWithIds.put(R.id.tv_error_mail2, 59);
        sViewsWithIds.put(R.id.llEmailRelation2, 60);
        sViewsWithIds.put(R.id.spEmailRelation2, 61);
        sViewsWithIds.put(R.id.btn_next_personal, 62);
    }

    /**
     * mapBindings fills an Object array of size 63, one more than the highest slot 62, so slot 0
     * for the root fits alongside slots 1 to 62 for the views found under root.
     */
    public FragStep2PersonalInfoBrokerNseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }
    /**
     * Private so the array always comes from mapBindings before any cast; each argument casts one
     * slot, and its position must line up with the parent constructor's parameter order, e.g.
     * bindings[62] first for btnNextPersonal and bindings[0] for llStep2.
     */
    private FragStep2PersonalInfoBrokerNseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which matches onFieldChange never
        // reporting a change.
        super(bindingComponent, root, 0
            , (lorvabex.utils.customView.CustomButton) bindings[62]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[20]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[41]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (android.widget.EditText) bindings[29]
            , (lorvabex.utils.customView.CustomEditText) bindings[26]
            , (android.widget.EditText) bindings[50]
            , (lorvabex.utils.customView.CustomEditText) bindings[47]
            , (lorvabex.utils.customView.CustomEditText) bindings[37]
            , (lorvabex.utils.customView.CustomEditText) bindings[58]
            , (lorvabex.utils.customView.CustomEditText) bindings[32]
            , (lorvabex.utils.customView.CustomEditText) bindings[53]
            , (lorvabex.utils.customView.CustomTextInputEditText) bindings[21]
            , (lorvabex.utils.customView.CustomTextInputEditText) bindings[42]
            , (com.google.android.material.textfield.TextInputEditText) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.ProgressBar) bindings[45]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.Spinner) bindings[40]
            , (android.widget.Spinner) bindings[61]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.Spinner) bindings[35]
            , (android.widget.Spinner) bindings[56]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[4]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[27]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[48]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[30]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[51]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[38]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[59]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[33]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[54]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[43]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[22]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[2]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[25]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[28]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[46]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[49]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[36]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[57]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[31]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[52]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[23]
            , (lorvabex.utils.customView.CustomTextViewRegular) bindings[44]
            );
        // Clears the tag on the root view once mapBindings has located the views.
        this.llStep2.setTag(null);

        // Records this binding on the root view so a later lookup on the same view can return this
        // binding.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind; this replaces the all-bits value from
        // the field initializer with 0x1 before the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class happens inside synchronized(this), so
        // invalidateAll, hasPendingBindings and executeBindings see a consistent value.
        synchronized(this) {
                // Only bit 0 is used; any nonzero value means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until executeBindings has run, and again after each
        // invalidateAll; there are no child bindings to check as well.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // all bits set: every binding starts dirty
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
