/*
 * Holds typed references to the eleven id-bearing views of the layout
 * frag_step3_nominee_broker_bse, so screen code can drive the buttons, radio choices, list,
 * spinner and switch without looking views up. The inflate overloads create the view tree and the
 * bind overloads wrap one that already exists. Each overload without a component forwards with
 * DataBindingUtil.getDefaultComponent(), and the component-taking ones pass the fixed layout id to
 * ViewDataBinding. The protected constructor stores each view once and no setters exist.
 */
package com.quavinex.investpartners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quavinex.investpartners.R;

import lorvabex.utils.customView.CustomButton;

public abstract class FragStep3NomineeBrokerBseBinding extends ViewDataBinding {
  public final CustomButton btnNextNominee;

  public final CustomButton btnPrevNominee;

  public final LinearLayout llBtnCcontainer;

  public final LinearLayout llNomineeChoise;

  /**
   * radio1 to radio3 are kept as fields alongside rdoGroupNominees, so code can read or set a
   * single button directly as well as through the group.
   */
  public final RadioButton radio1;

  public final RadioButton radio2;

  public final RadioButton radio3;

  public final RadioGroup rdoGroupNominees;

  /**
   * The binding only holds the RecyclerView reference; adapter setup happens outside this class.
   */
  public final RecyclerView rvNomineeList;

  public final Spinner spNomineeAuthMode;

  public final SwitchCompat switchBtnNominees;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; the view arguments must arrive in this
   * order, because the two CustomButton, two LinearLayout and three RadioButton parameters share
   * types and a swap would still compile.
   */
  protected FragStep3NomineeBrokerBseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomButton btnNextNominee, CustomButton btnPrevNominee,
      LinearLayout llBtnCcontainer, LinearLayout llNomineeChoise, RadioButton radio1,
      RadioButton radio2, RadioButton radio3, RadioGroup rdoGroupNominees,
      RecyclerView rvNomineeList, Spinner spNomineeAuthMode, SwitchCompat switchBtnNominees) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNextNominee = btnNextNominee;
    this.btnPrevNominee = btnPrevNominee;
    this.llBtnCcontainer = llBtnCcontainer;
    this.llNomineeChoise = llNomineeChoise;
    this.radio1 = radio1;
    this.radio2 = radio2;
    this.radio3 = radio3;
    this.rdoGroupNominees = rdoGroupNominees;
    this.rvNomineeList = rvNomineeList;
    this.spNomineeAuthMode = spNomineeAuthMode;
    this.switchBtnNominees = switchBtnNominees;
  }

  /**
   * Inflates under root with the default component; when attachToRoot is false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static FragStep3NomineeBrokerBseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragStep3NomineeBrokerBseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragStep3NomineeBrokerBseBinding>inflateInternal(inflater, R.layout.frag_step3_nominee_broker_bse, root, attachToRoot, component);
  }

  @NonNull
  public static FragStep3NomineeBrokerBseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragStep3NomineeBrokerBseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragStep3NomineeBrokerBseBinding>inflateInternal(inflater, R.layout.frag_step3_nominee_broker_bse, null, false, component);
  }

  /**
   * Wraps an already-inflated view tree of this layout rather than inflating a new one.
   */
  public static FragStep3NomineeBrokerBseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Returns the base-class result for the fixed layout id, cast to this type.
   */
  @Deprecated
  public static FragStep3NomineeBrokerBseBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragStep3NomineeBrokerBseBinding)bind(component, view, R.layout.frag_step3_nominee_broker_bse);
  }
}
