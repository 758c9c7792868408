/*
 * Wraps the pop_home_click layout: a LinearLayout root with an image view, a text view and two
 * nested LinearLayout containers, llClick and llDeviceDetails. Either inflate overload produces
 * the views and then calls bind, which finds the four children by id in declaration order and
 * builds the binding through the private constructor. Every field is final and non-null, since
 * bind throws instead of returning a partial binding. The two nested containers are real children
 * found by id, unlike the root, which is reached only through getRoot.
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

public final class PopHomeClickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivClick;

  @NonNull
  public final LinearLayout llClick;

  @NonNull
  public final LinearLayout llDeviceDetails;

  @NonNull
  public final AppCompatTextView tvClickText;

  private PopHomeClickBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivClick,
      @NonNull LinearLayout llClick, @NonNull LinearLayout llDeviceDetails,
      @NonNull AppCompatTextView tvClickText) {
    this.rootView = rootView;
    this.ivClick = ivClick;
    this.llClick = llClick;
    this.llDeviceDetails = llDeviceDetails;
    this.tvClickText = tvClickText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopHomeClickBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is left without layout params, and no view is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopHomeClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false lets the parent decide the layout params while
    // keeping control of when the root is added.
    View root = inflater.inflate(R.layout.pop_home_click, parent, false);
    if (attachToParent) {
      // This adds the root only when attachToParent is true, and a null parent then throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopHomeClickBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Four lookups run in order, each searching below the root: iv_click, ll_click,
      // ll_device_details, tv_click_text; with ll_click and tv_click_text both missing, the error
      // reports ll_click.
      id = R.id.iv_click;
      AppCompatImageView ivClick = ViewBindings.findChildViewById(rootView, id);
      if (ivClick == null) {
        break missingId;
      }

      id = R.id.ll_click;
      LinearLayout llClick = ViewBindings.findChildViewById(rootView, id);
      if (llClick == null) {
        break missingId;
      }

      id = R.id.ll_device_details;
      LinearLayout llDeviceDetails = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceDetails == null) {
        break missingId;
      }

      id = R.id.tv_click_text;
      AppCompatTextView tvClickText = ViewBindings.findChildViewById(rootView, id);
      if (tvClickText == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException, even
      // though every child lookup succeeded.
      return new PopHomeClickBinding((LinearLayout) rootView, ivClick, llClick, llDeviceDetails,
          tvClickText);
    }
    // The id left by the failed step becomes a full resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
