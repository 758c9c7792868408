/*
 * Binds the layout fragment_device_add to an object holding its root LinearLayout and two
 * AppCompatTextViews. Both inflate overloads end in bind, which searches for TvNextStep and then
 * TvWifiAdd under the root. If either is not found, the error names its id, so a returned instance
 * always has both fields set.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class FragmentDeviceAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView TvNextStep;

  @NonNull
  public final AppCompatTextView TvWifiAdd;

  private FragmentDeviceAddBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView TvNextStep, @NonNull AppCompatTextView TvWifiAdd) {
    this.rootView = rootView;
    this.TvNextStep = TvNextStep;
    this.TvWifiAdd = TvWifiAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceAddBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call, so the parent only provides layout params.
    // addView then attaches the root when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceAddBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // If TvNextStep is found but TvWifiAdd is not, the break leaves id at R.id.TvWifiAdd; if
    // TvNextStep is missing, TvWifiAdd is never searched.
    missingId: {
      id = R.id.TvNextStep;
      AppCompatTextView TvNextStep = ViewBindings.findChildViewById(rootView, id);
      if (TvNextStep == null) {
        break missingId;
      }

      id = R.id.TvWifiAdd;
      AppCompatTextView TvWifiAdd = ViewBindings.findChildViewById(rootView, id);
      if (TvWifiAdd == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws ClassCastException.
      return new FragmentDeviceAddBinding((LinearLayout) rootView, TvNextStep, TvWifiAdd);
    }
    // Turns the leftover id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
