/*
 * Binds the layout fragment_connect_hotspot, which exposes no child views, so the object only
 * holds the root LinearLayout. The inflate overloads inflate the layout and hand the root to bind,
 * which checks it and wraps it.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galnenex.vestaadvanced.R;

public final class FragmentConnectHotspotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentConnectHotspotBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectHotspotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectHotspotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_connect_hotspot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // No child lookups follow; bind only checks and casts the root.
    return bind(root);
  }

  @NonNull
  public static FragmentConnectHotspotBinding bind(@NonNull View rootView) {
    // The root is the only required view, so a null argument is rejected here with a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new FragmentConnectHotspotBinding((LinearLayout) rootView);
  }
}
