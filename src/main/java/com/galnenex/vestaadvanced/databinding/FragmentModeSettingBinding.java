/*
 * Binds the layout fragment_mode_setting to an object holding its root LinearLayout and one
 * SwitchCompat. The inflate overloads inflate the layout and pass the root to bind. bind throws if
 * the switch is not found, so an instance always has it set.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class FragmentModeSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat switchNormalView;

  private FragmentModeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat switchNormalView) {
    this.rootView = rootView;
    this.switchNormalView = switchNormalView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so addView below is the only attach, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mode_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeSettingBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // There is only one lookup, so a break here always means switch_normal_view was not found
    // under the root.
    missingId: {
      id = R.id.switch_normal_view;
      SwitchCompat switchNormalView = ViewBindings.findChildViewById(rootView, id);
      if (switchNormalView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentModeSettingBinding((LinearLayout) rootView, switchNormalView);
    }
    // The resource name of switch_normal_view goes into the message so the failure points at the
    // absent switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
