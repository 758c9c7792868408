/*
 * Binds the layout fragment_add_device_result to an object holding its root LinearLayout, one
 * AppCompatImageView and four AppCompatTextViews. The inflate overloads build the view tree and
 * pass it to bind, which finds each child under the root in declaration order. The first child
 * that is not found stops the search and raises an error naming its id. Because of that check,
 * each returned instance has all five view fields set.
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

public final class FragmentAddDeviceResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView IvStatus;

  @NonNull
  public final AppCompatTextView TvAddAgain;

  @NonNull
  public final AppCompatTextView TvNextStep;

  @NonNull
  public final AppCompatTextView TvReason;

  @NonNull
  public final AppCompatTextView TvStatus;

  private FragmentAddDeviceResultBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView IvStatus, @NonNull AppCompatTextView TvAddAgain,
      @NonNull AppCompatTextView TvNextStep, @NonNull AppCompatTextView TvReason,
      @NonNull AppCompatTextView TvStatus) {
    this.rootView = rootView;
    this.IvStatus = IvStatus;
    this.TvAddAgain = TvAddAgain;
    this.TvNextStep = TvNextStep;
    this.TvReason = TvReason;
    this.TvStatus = TvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root has no container layout params until the caller
    // places it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so attaching happens only through the explicit
    // addView. This means attachToParent true requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_add_device_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceResultBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // The lookups run IvStatus, TvAddAgain, TvNextStep, TvReason, TvStatus. If IvStatus and
    // TvAddAgain exist but TvNextStep does not, the block exits with id equal to R.id.TvNextStep,
    // and TvReason and TvStatus are never checked.
    missingId: {
      id = R.id.IvStatus;
      AppCompatImageView IvStatus = ViewBindings.findChildViewById(rootView, id);
      if (IvStatus == null) {
        break missingId;
      }

      id = R.id.TvAddAgain;
      AppCompatTextView TvAddAgain = ViewBindings.findChildViewById(rootView, id);
      if (TvAddAgain == null) {
        break missingId;
      }

      id = R.id.TvNextStep;
      AppCompatTextView TvNextStep = ViewBindings.findChildViewById(rootView, id);
      if (TvNextStep == null) {
        break missingId;
      }

      id = R.id.TvReason;
      AppCompatTextView TvReason = ViewBindings.findChildViewById(rootView, id);
      if (TvReason == null) {
        break missingId;
      }

      id = R.id.TvStatus;
      AppCompatTextView TvStatus = ViewBindings.findChildViewById(rootView, id);
      if (TvStatus == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is another type fails here
      // with ClassCastException.
      return new FragmentAddDeviceResultBinding((LinearLayout) rootView, IvStatus, TvAddAgain,
          TvNextStep, TvReason, TvStatus);
    }
    // The id left over from the failed lookup is turned into its full resource name so the
    // exception shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
