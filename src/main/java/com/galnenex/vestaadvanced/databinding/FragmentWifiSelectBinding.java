/*
 * Binds the fragment_wifi_select layout so callers can reach its eight named child views through
 * typed final fields. Both inflate overloads build the view tree and pass it to bind. bind looks
 * up each required child by id under the root and hands them to the private constructor. The
 * fields never change after that. A missing child therefore fails once, inside bind, rather than
 * later when a field is read.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * Holds references only; it keeps no listeners or state of its own beyond the views found in bind.
 */
public final class FragmentWifiSelectBinding implements ViewBinding {
  /**
   * Same view that bind searched under, after a cast to LinearLayout; returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is non-null once an instance exists, because bind reaches the
   * constructor only after all lookups succeeded.
   */
  @NonNull
  public final AppCompatEditText EdtWifiPwd;

  @NonNull
  public final AppCompatImageView IvRemember;

  @NonNull
  public final AppCompatImageView IvSwitchPwdVisable;

  @NonNull
  public final LinearLayout LlSwitchPwdVisable;

  @NonNull
  public final AppCompatTextView TvAddWifi;

  @NonNull
  public final AppCompatTextView TvNextStep;

  @NonNull
  public final AppCompatTextView TvSwitchWifi;

  @NonNull
  public final AppCompatTextView TvWifiName;

  /**
   * Private so that bind is the only way to create an instance; it stores the references without
   * checking them.
   */
  private FragmentWifiSelectBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText EdtWifiPwd, @NonNull AppCompatImageView IvRemember,
      @NonNull AppCompatImageView IvSwitchPwdVisable, @NonNull LinearLayout LlSwitchPwdVisable,
      @NonNull AppCompatTextView TvAddWifi, @NonNull AppCompatTextView TvNextStep,
      @NonNull AppCompatTextView TvSwitchWifi, @NonNull AppCompatTextView TvWifiName) {
    this.rootView = rootView;
    this.EdtWifiPwd = EdtWifiPwd;
    this.IvRemember = IvRemember;
    this.IvSwitchPwdVisable = IvSwitchPwdVisable;
    this.LlSwitchPwdVisable = LlSwitchPwdVisable;
    this.TvAddWifi = TvAddWifi;
    this.TvNextStep = TvNextStep;
    this.TvSwitchWifi = TvSwitchWifi;
    this.TvWifiName = TvWifiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWifiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root's layout attributes
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWifiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is still passed so the root gets layout
    // params suited to that container.
    View root = inflater.inflate(R.layout.fragment_wifi_select, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a failed lookup throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentWifiSelectBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    // Lookups run in a fixed order: if both EdtWifiPwd and TvWifiName are absent, the error names
    // EdtWifiPwd, because that lookup comes first.
    missingId: {
      id = R.id.EdtWifiPwd;
      AppCompatEditText EdtWifiPwd = ViewBindings.findChildViewById(rootView, id);
      if (EdtWifiPwd == null) {
        break missingId;
      }

      id = R.id.IvRemember;
      AppCompatImageView IvRemember = ViewBindings.findChildViewById(rootView, id);
      if (IvRemember == null) {
        break missingId;
      }

      id = R.id.IvSwitchPwdVisable;
      AppCompatImageView IvSwitchPwdVisable = ViewBindings.findChildViewById(rootView, id);
      if (IvSwitchPwdVisable == null) {
        break missingId;
      }

      id = R.id.LlSwitchPwdVisable;
      LinearLayout LlSwitchPwdVisable = ViewBindings.findChildViewById(rootView, id);
      if (LlSwitchPwdVisable == null) {
        break missingId;
      }

      id = R.id.TvAddWifi;
      AppCompatTextView TvAddWifi = ViewBindings.findChildViewById(rootView, id);
      if (TvAddWifi == null) {
        break missingId;
      }

      id = R.id.TvNextStep;
      AppCompatTextView TvNextStep = ViewBindings.findChildViewById(rootView, id);
      if (TvNextStep == null) {
        break missingId;
      }

      id = R.id.TvSwitchWifi;
      AppCompatTextView TvSwitchWifi = ViewBindings.findChildViewById(rootView, id);
      if (TvSwitchWifi == null) {
        break missingId;
      }

      id = R.id.TvWifiName;
      AppCompatTextView TvWifiName = ViewBindings.findChildViewById(rootView, id);
      if (TvWifiName == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentWifiSelectBinding((LinearLayout) rootView, EdtWifiPwd, IvRemember,
          IvSwitchPwdVisable, LlSwitchPwdVisable, TvAddWifi, TvNextStep, TvSwitchWifi, TvWifiName);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example ending in id/TvNextStep when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partially bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
