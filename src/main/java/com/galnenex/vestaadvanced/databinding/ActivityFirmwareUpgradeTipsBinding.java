/*
 * Gives typed access to a LinearLayout-rooted layout holding a button, an included title, a
 * LinearLayout named ll_titless and two text views. Both inflate overloads hand the inflated tree
 * to bind. bind checks the five ids in order and binds the include as it goes, building the
 * instance only if none is missing.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * ViewBinding for com.galnenex.vestaadvanced.R.layout.activity_firmware_upgrade_tips;
 */
@SuppressWarnings({"unused","UnusedReturnValue"})
public final class ActivityFirmwareUpgradeTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnUpgrade;

  @NonNull
  public final TopviewBinding includeTitle;

  // The name matches the ll_titless id that bind looks up, and callers refer to it under that
  // name.
  @NonNull
  public final LinearLayout llTitless;

  @NonNull
  public final AppCompatTextView tvUpgradeDetails;

  @NonNull
  public final AppCompatTextView tvVersionName;

  // Private, so instances come only from bind, once all five views are found.
  private ActivityFirmwareUpgradeTipsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnUpgrade, @NonNull TopviewBinding includeTitle,
      @NonNull LinearLayout llTitless, @NonNull AppCompatTextView tvUpgradeDetails,
      @NonNull AppCompatTextView tvVersionName) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.includeTitle = includeTitle;
    this.llTitless = llTitless;
    this.tvUpgradeDetails = tvUpgradeDetails;
    this.tvVersionName = tvVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpgradeTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout parameters, which the caller must add to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpgradeTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only supplies layout parameters. The explicit addView below
    // does the attaching, which fails if the parent is null.
    View root = inflater.inflate(R.layout.activity_firmware_upgrade_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareUpgradeTipsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    // The search order is btn_upgrade, include_title, ll_titless, tv_upgrade_details,
    // tv_version_name. The first one absent is the only one reported.
    missingId: {
      id = R.id.btn_upgrade;
      AppCompatButton btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The include is bound right after its root is found, and its binding becomes the
      // includeTitle field.
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.ll_titless;
      LinearLayout llTitless = ViewBindings.findChildViewById(rootView, id);
      if (llTitless == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_details;
      AppCompatTextView tvUpgradeDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeDetails == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      AppCompatTextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed, with the root cast to LinearLayout here.
      return new ActivityFirmwareUpgradeTipsBinding((LinearLayout) rootView, btnUpgrade,
          binding_includeTitle, llTitless, tvUpgradeDetails, tvVersionName);
    }
    // The numeric id is resolved to its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
