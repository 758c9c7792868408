/*
 * Wraps the toast_center_suucess layout: a ConstraintLayout root with an image view and a text
 * view. inflate creates the views from the resource and passes the root to bind, which finds the
 * image first and then the text by id. Both are kept in public final fields, and getRoot returns
 * the ConstraintLayout itself. bind throws rather than return a binding with a missing widget.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ToastCenterSuucessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgToastSuccess;

  @NonNull
  public final AppCompatTextView tvToastContent;

  private ToastCenterSuucessBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgToastSuccess, @NonNull AppCompatTextView tvToastContent) {
    this.rootView = rootView;
    this.imgToastSuccess = imgToastSuccess;
    this.tvToastContent = tvToastContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastCenterSuucessBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastCenterSuucessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; attach stays false here and addView below does
    // the attaching.
    View root = inflater.inflate(R.layout.toast_center_suucess, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, otherwise NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastCenterSuucessBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.img_toast_success;
      // Children are searched below the root in order; with both missing, img_toast_success is
      // reported.
      AppCompatImageView imgToastSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imgToastSuccess == null) {
        break missingId;
      }

      id = R.id.tv_toast_content;
      AppCompatTextView tvToastContent = ViewBindings.findChildViewById(rootView, id);
      if (tvToastContent == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ToastCenterSuucessBinding((ConstraintLayout) rootView, imgToastSuccess,
          tvToastContent);
    }
    // The id from the failed lookup becomes a full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
