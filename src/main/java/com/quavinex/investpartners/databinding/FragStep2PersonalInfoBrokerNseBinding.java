/*
 * Holds typed references to every view with an id in the layout
 * frag_step2_personal_info_broker_nse, so screen code can read and change those inputs, spinners,
 * progress bars and labels directly instead of looking each view up. The static inflate overloads
 * create the view tree and return its binding; the bind overloads wrap a view tree that already
 * exists. Each overload without a component argument forwards to its deprecated twin with
 * DataBindingUtil.getDefaultComponent(), and the twin hands the fixed layout id to
 * ViewDataBinding. The fields are filled once, through the protected constructor, by
 * FragStep2PersonalInfoBrokerNseBindingImpl, which maps each view to its constructor slot.
 */
package com.quavinex.investpartners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quavinex.investpartners.R;

import lorvabex.utils.customView.CustomButton;
import lorvabex.utils.customView.CustomEditText;
import lorvabex.utils.customView.CustomTextInputEditText;
import lorvabex.utils.customView.CustomTextViewRegular;

/**
 * Callers never construct this type directly: the class is abstract and its constructor protected,
 * so instances come from inflate or bind, which hand back a subclass such as
 * FragStep2PersonalInfoBrokerNseBindingImpl.
 */
public abstract class FragStep2PersonalInfoBrokerNseBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned exactly once in the constructor, so a field never
   * starts pointing at a different view; a new view tree needs a new binding object.
   */
  public final CustomButton btnNextPersonal;

  /**
   * Fields with a 2 or Jh2 suffix are the counterparts of the same-named fields without it, for
   * the second set of inputs; both sets live in the one binding and are filled together.
   */
  public final CoordinatorLayout codPanJh1Container;

  public final CoordinatorLayout codPanJh2Container;

  public final TextInputEditText etAddressLine1;

  public final TextInputEditText etAddressLine2;

  public final TextInputEditText etCity;

  public final TextInputEditText etCountry;

  /**
   * etJh1Dob and etJh2Dob are typed as plain EditText, unlike the CustomEditText name, mail and
   * mobile inputs, so only EditText methods are reachable on them without a cast.
   */
  public final EditText etJh1Dob;

  public final CustomEditText etJh1Name;

  public final EditText etJh2Dob;

  public final CustomEditText etJh2Name;

  public final CustomEditText etMail;

  public final CustomEditText etMail2;

  public final CustomEditText etMobile;

  public final CustomEditText etMobile2;

  /**
   * etPan and etPan2 use CustomTextInputEditText, a different type from the CustomEditText inputs,
   * so code that loops over all inputs has to handle both types.
   */
  public final CustomTextInputEditText etPan;

  public final CustomTextInputEditText etPan2;

  public final TextInputEditText etPin;

  public final TextInputEditText etState;

  /**
   * llStep2 is the root view of the layout (slot 0 in the Impl's mapped array); the other
   * LinearLayouts are sections somewhere inside it.
   */
  public final LinearLayout llAddress;

  public final LinearLayout llEmailRelation;

  public final LinearLayout llEmailRelation2;

  public final LinearLayout llHolding;

  public final LinearLayout llJointViewFor2Members;

  public final LinearLayout llPhoneRelation;

  public final LinearLayout llPhoneRelation2;

  public final LinearLayout llStep2;

  public final ProgressBar pbPanJh1;

  public final ProgressBar pbPanJh2;

  public final ProgressBar progressBarPin;

  public final Spinner spEmailRelation;

  public final Spinner spEmailRelation2;

  public final Spinner spHolding;

  public final Spinner spPhoneRelation;

  public final Spinner spPhoneRelation2;

  /**
   * Each TextInputLayout pairs by name with a TextInputEditText field (tilPinError with etPin,
   * tilCityError with etCity, and so on); the other inputs have separate tvErr or tvError text
   * views instead.
   */
  public final TextInputLayout tilAddressLine1Error;

  public final TextInputLayout tilAddressLine2Error;

  public final TextInputLayout tilCityError;

  public final TextInputLayout tilCountryError;

  public final TextInputLayout tilPinError;

  public final TextInputLayout tilStateError;

  public final CustomTextViewRegular tvErrHolding;

  public final CustomTextViewRegular tvErrJh1;

  public final CustomTextViewRegular tvErrJh2;

  public final CustomTextViewRegular tvErrorJh1Dob;

  public final CustomTextViewRegular tvErrorJh2Dob;

  public final CustomTextViewRegular tvErrorMail;

  public final CustomTextViewRegular tvErrorMail2;

  public final CustomTextViewRegular tvErrorMobile;

  public final CustomTextViewRegular tvErrorMobile2;

  public final CustomTextViewRegular tvErrorPan2;

  public final CustomTextViewRegular tvErrorPanJh1;

  public final CustomTextViewRegular tvLabelHolding;

  public final CustomTextViewRegular tvLabelJh1;

  public final CustomTextViewRegular tvLabelJh1Dob;

  public final CustomTextViewRegular tvLabelJh2;

  public final CustomTextViewRegular tvLabelJh2Dob;

  public final CustomTextViewRegular tvLabelMail;

  public final CustomTextViewRegular tvLabelMail2;

  public final CustomTextViewRegular tvLabelPhone;

  public final CustomTextViewRegular tvLabelPhone2;

  public final CustomTextViewRegular tvVerifyPan;

  public final CustomTextViewRegular tvVerifyPan2;

  /**
   * Receives every view already cast to its type, plus the binding component and root the base
   * class needs; _localFieldCount tells ViewDataBinding how many observable fields it tracks, and
   * the Impl passes 0. Many parameters share a type, so a swap in the caller's argument order
   * would still compile but bind the wrong view to a field.
   */
  protected FragStep2PersonalInfoBrokerNseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomButton btnNextPersonal, CoordinatorLayout codPanJh1Container,
      CoordinatorLayout codPanJh2Container, TextInputEditText etAddressLine1,
      TextInputEditText etAddressLine2, TextInputEditText etCity, TextInputEditText etCountry,
      EditText etJh1Dob, CustomEditText etJh1Name, EditText etJh2Dob, CustomEditText etJh2Name,
      CustomEditText etMail, CustomEditText etMail2, CustomEditText etMobile,
      CustomEditText etMobile2, CustomTextInputEditText etPan, CustomTextInputEditText etPan2,
      TextInputEditText etPin, TextInputEditText etState, LinearLayout llAddress,
      LinearLayout llEmailRelation, LinearLayout llEmailRelation2, LinearLayout llHolding,
      LinearLayout llJointViewFor2Members, LinearLayout llPhoneRelation,
      LinearLayout llPhoneRelation2, LinearLayout llStep2, ProgressBar pbPanJh1,
      ProgressBar pbPanJh2, ProgressBar progressBarPin, Spinner spEmailRelation,
      Spinner spEmailRelation2, Spinner spHolding, Spinner spPhoneRelation, Spinner spPhoneRelation2,
      TextInputLayout tilAddressLine1Error, TextInputLayout tilAddressLine2Error,
      TextInputLayout tilCityError, TextInputLayout tilCountryError, TextInputLayout tilPinError,
      TextInputLayout tilStateError, CustomTextViewRegular tvErrHolding, CustomTextViewRegular tvErrJh1,
      CustomTextViewRegular tvErrJh2, CustomTextViewRegular tvErrorJh1Dob,
      CustomTextViewRegular tvErrorJh2Dob, CustomTextViewRegular tvErrorMail,
      CustomTextViewRegular tvErrorMail2, CustomTextViewRegular tvErrorMobile,
      CustomTextViewRegular tvErrorMobile2, CustomTextViewRegular tvErrorPan2,
      CustomTextViewRegular tvErrorPanJh1, CustomTextViewRegular tvLabelHolding,
      CustomTextViewRegular tvLabelJh1, CustomTextViewRegular tvLabelJh1Dob,
      CustomTextViewRegular tvLabelJh2, CustomTextViewRegular tvLabelJh2Dob,
      CustomTextViewRegular tvLabelMail, CustomTextViewRegular tvLabelMail2,
      CustomTextViewRegular tvLabelPhone, CustomTextViewRegular tvLabelPhone2,
      CustomTextViewRegular tvVerifyPan, CustomTextViewRegular tvVerifyPan2) {
    // The base constructor must run before the field assignments; the assignments only store
    // references and do no lookup, so a null argument simply becomes a null field.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNextPersonal = btnNextPersonal;
    this.codPanJh1Container = codPanJh1Container;
    this.codPanJh2Container = codPanJh2Container;
    this.etAddressLine1 = etAddressLine1;
    this.etAddressLine2 = etAddressLine2;
    this.etCity = etCity;
    this.etCountry = etCountry;
    this.etJh1Dob = etJh1Dob;
    this.etJh1Name = etJh1Name;
    this.etJh2Dob = etJh2Dob;
    this.etJh2Name = etJh2Name;
    this.etMail = etMail;
    this.etMail2 = etMail2;
    this.etMobile = etMobile;
    this.etMobile2 = etMobile2;
    this.etPan = etPan;
    this.etPan2 = etPan2;
    this.etPin = etPin;
    this.etState = etState;
    this.llAddress = llAddress;
    this.llEmailRelation = llEmailRelation;
    this.llEmailRelation2 = llEmailRelation2;
    this.llHolding = llHolding;
    this.llJointViewFor2Members = llJointViewFor2Members;
    this.llPhoneRelation = llPhoneRelation;
    this.llPhoneRelation2 = llPhoneRelation2;
    this.llStep2 = llStep2;
    this.pbPanJh1 = pbPanJh1;
    this.pbPanJh2 = pbPanJh2;
    this.progressBarPin = progressBarPin;
    this.spEmailRelation = spEmailRelation;
    this.spEmailRelation2 = spEmailRelation2;
    this.spHolding = spHolding;
    this.spPhoneRelation = spPhoneRelation;
    this.spPhoneRelation2 = spPhoneRelation2;
    this.tilAddressLine1Error = tilAddressLine1Error;
    this.tilAddressLine2Error = tilAddressLine2Error;
    this.tilCityError = tilCityError;
    this.tilCountryError = tilCountryError;
    this.tilPinError = tilPinError;
    this.tilStateError = tilStateError;
    this.tvErrHolding = tvErrHolding;
    this.tvErrJh1 = tvErrJh1;
    this.tvErrJh2 = tvErrJh2;
    this.tvErrorJh1Dob = tvErrorJh1Dob;
    this.tvErrorJh2Dob = tvErrorJh2Dob;
    this.tvErrorMail = tvErrorMail;
    this.tvErrorMail2 = tvErrorMail2;
    this.tvErrorMobile = tvErrorMobile;
    this.tvErrorMobile2 = tvErrorMobile2;
    this.tvErrorPan2 = tvErrorPan2;
    this.tvErrorPanJh1 = tvErrorPanJh1;
    this.tvLabelHolding = tvLabelHolding;
    this.tvLabelJh1 = tvLabelJh1;
    this.tvLabelJh1Dob = tvLabelJh1Dob;
    this.tvLabelJh2 = tvLabelJh2;
    this.tvLabelJh2Dob = tvLabelJh2Dob;
    this.tvLabelMail = tvLabelMail;
    this.tvLabelMail2 = tvLabelMail2;
    this.tvLabelPhone = tvLabelPhone;
    this.tvLabelPhone2 = tvLabelPhone2;
    this.tvVerifyPan = tvVerifyPan;
    this.tvVerifyPan2 = tvVerifyPan2;
  }

  /**
   * Inflates the layout with the default component; when attachToRoot is false, root only supplies
   * layout parameters and the caller adds getRoot() to a parent itself.
   */
  @NonNull
  public static FragStep2PersonalInfoBrokerNseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.frag_step2_personal_info_broker_nse through ViewDataBinding.inflateInternal
   * with an explicit binding component, returning the result typed as this binding.
   */
  @Deprecated
  @NonNull
  public static FragStep2PersonalInfoBrokerNseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragStep2PersonalInfoBrokerNseBinding>inflateInternal(inflater, R.layout.frag_step2_personal_info_broker_nse, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so root-level layout parameters from the XML are not applied until
   * the view is added to a parent.
   */
  @NonNull
  public static FragStep2PersonalInfoBrokerNseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragStep2PersonalInfoBrokerNseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragStep2PersonalInfoBrokerNseBinding>inflateInternal(inflater, R.layout.frag_step2_personal_info_broker_nse, null, false, component);
  }

  /**
   * Wraps a view tree that is already inflated, for example one built elsewhere, instead of
   * inflating a new one.
   */
  public static FragStep2PersonalInfoBrokerNseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the layout id so the base class can pick the binding for this layout; the result comes
   * back as ViewDataBinding and is cast to this type.
   */
  @Deprecated
  public static FragStep2PersonalInfoBrokerNseBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragStep2PersonalInfoBrokerNseBinding)bind(component, view, R.layout.frag_step2_personal_info_broker_nse);
  }
}
