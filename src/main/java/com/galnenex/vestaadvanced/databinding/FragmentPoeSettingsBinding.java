/*
 * Binds the layout fragment_poe_settings to an object holding its root LinearLayout and one
 * RecyclerView. The inflate overloads inflate the layout and hand the root to bind. bind throws if
 * rv_poe_list is not found, so the list field is always set in a returned instance.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class FragmentPoeSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPoeList;

  private FragmentPoeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPoeList) {
    this.rootView = rootView;
    this.rvPoeList = rvPoeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPoeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach leave the root detached, without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPoeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so only addView attaches the root. attachToParent
    // true with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_poe_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPoeSettingsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // Only rv_poe_list is required, so a break always means that view was not found under the
    // root.
    missingId: {
      id = R.id.rv_poe_list;
      RecyclerView rvPoeList = ViewBindings.findChildViewById(rootView, id);
      if (rvPoeList == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException.
      return new FragmentPoeSettingsBinding((LinearLayout) rootView, rvPoeList);
    }
    // rv_poe_list's resource name is used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
