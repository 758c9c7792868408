/*
 * Binds the layout fragment_network_configuration_result to an object holding its root
 * LinearLayout, an AppCompatImageView and two AppCompatTextViews. The inflate overloads inflate
 * the layout and pass the root to bind. bind searches for IvStatus, TvConfirm and TvReason in that
 * order and stops at the first one not found, throwing with its id. So any returned instance has
 * all three views set.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class FragmentNetworkConfigurationResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView IvStatus;

  @NonNull
  public final AppCompatTextView TvConfirm;

  @NonNull
  public final AppCompatTextView TvReason;

  private FragmentNetworkConfigurationResultBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView IvStatus, @NonNull AppCompatTextView TvConfirm,
      @NonNull AppCompatTextView TvReason) {
    this.rootView = rootView;
    this.IvStatus = IvStatus;
    this.TvConfirm = TvConfirm;
    this.TvReason = TvReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkConfigurationResultBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller must add the returned root to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkConfigurationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so addView is the one place the root joins the parent. That
    // call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_network_configuration_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkConfigurationResultBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // id tracks the current lookup. For example, with IvStatus present and TvConfirm absent, the
    // block exits with id equal to R.id.TvConfirm, and TvReason is never searched.
    missingId: {
      id = R.id.IvStatus;
      AppCompatImageView IvStatus = ViewBindings.findChildViewById(rootView, id);
      if (IvStatus == null) {
        break missingId;
      }

      id = R.id.TvConfirm;
      AppCompatTextView TvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (TvConfirm == null) {
        break missingId;
      }

      id = R.id.TvReason;
      AppCompatTextView TvReason = ViewBindings.findChildViewById(rootView, id);
      if (TvReason == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even when all three
      // children were found.
      return new FragmentNetworkConfigurationResultBinding((LinearLayout) rootView, IvStatus,
          TvConfirm, TvReason);
    }
    // getResourceName gives the package:type/entry form of the missing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
