/*
 * Binds a small layout with just an included title and a tips container under a LinearLayout root.
 * Both inflate overloads end in bind, which needs both ids present before it constructs the
 * instance.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * ViewBinding for com.galnenex.vestaadvanced.R.layout.activity_firmware_upgrade_success;
 */
@SuppressWarnings({"unused","UnusedReturnValue"})
public final class ActivityFirmwareUpgradeSuccessBinding implements ViewBinding {
  // Returned by getRoot, and the only private field.
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final LinearLayout llTipsContainer;

  private ActivityFirmwareUpgradeSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull TopviewBinding includeTitle, @NonNull LinearLayout llTipsContainer) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.llTipsContainer = llTipsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpgradeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpgradeSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the root afterwards only when asked. The parent
    // therefore must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_firmware_upgrade_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareUpgradeSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    // The title include is checked first, so if both views are missing the exception names
    // include_title.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The nested title binding is built from the include's root view as soon as that view is
      // found.
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.ll_tips_container;
      LinearLayout llTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTipsContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups pass.
      return new ActivityFirmwareUpgradeSuccessBinding((LinearLayout) rootView,
          binding_includeTitle, llTipsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
