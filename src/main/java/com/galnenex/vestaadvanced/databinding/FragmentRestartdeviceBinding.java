/*
 * Binds the layout fragment_restartdevice to an object holding its root LinearLayout, one
 * AppCompatImageView and two AppCompatTextViews. Both inflate overloads inflate the layout and end
 * in bind. bind searches for IvIsSelected, TvNextStep and TvTip in that order and throws at the
 * first one not found. So each returned instance has all three views set.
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

public final class FragmentRestartdeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView IvIsSelected;

  @NonNull
  public final AppCompatTextView TvNextStep;

  @NonNull
  public final AppCompatTextView TvTip;

  private FragmentRestartdeviceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView IvIsSelected, @NonNull AppCompatTextView TvNextStep,
      @NonNull AppCompatTextView TvTip) {
    this.rootView = rootView;
    this.IvIsSelected = IvIsSelected;
    this.TvNextStep = TvNextStep;
    this.TvTip = TvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestartdeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestartdeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout params while addView alone
    // attaches the root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_restartdevice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestartdeviceBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // If IvIsSelected is found but TvNextStep is not, the break leaves id at R.id.TvNextStep and
    // TvTip is never searched. If all three are found, the block returns before the throw is
    // reached.
    missingId: {
      id = R.id.IvIsSelected;
      AppCompatImageView IvIsSelected = ViewBindings.findChildViewById(rootView, id);
      if (IvIsSelected == null) {
        break missingId;
      }

      id = R.id.TvNextStep;
      AppCompatTextView TvNextStep = ViewBindings.findChildViewById(rootView, id);
      if (TvNextStep == null) {
        break missingId;
      }

      id = R.id.TvTip;
      AppCompatTextView TvTip = ViewBindings.findChildViewById(rootView, id);
      if (TvTip == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentRestartdeviceBinding((LinearLayout) rootView, IvIsSelected, TvNextStep,
          TvTip);
    }
    // Resolves the leftover id to its full resource name so the error shows which of the three
    // views was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
