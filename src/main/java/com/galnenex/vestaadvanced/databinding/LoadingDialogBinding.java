/*
 * Wraps the loading_dialog layout: a LinearLayout root holding an AVLoadingIndicatorView and a
 * TextView. inflate builds the views from the resource and passes the root to bind, which collects
 * the children into public final fields. dialogView is not a separate child but the root itself,
 * so it and getRoot return the same LinearLayout.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class LoadingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView avLoad;

  @NonNull
  public final LinearLayout dialogView;

  @NonNull
  public final TextView tipTextView;

  private LoadingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AVLoadingIndicatorView avLoad, @NonNull LinearLayout dialogView,
      @NonNull TextView tipTextView) {
    this.rootView = rootView;
    this.avLoad = avLoad;
    this.dialogView = dialogView;
    this.tipTextView = tipTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that parent, if given, only shapes the layout params; adding to it is
    // done by addView when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // av_load is searched first among the views below the root; if it is absent the exception
      // names it and tipTextView is never looked up.
      id = R.id.av_load;
      AVLoadingIndicatorView avLoad = ViewBindings.findChildViewById(rootView, id);
      if (avLoad == null) {
        break missingId;
      }

      // The root is cast here, between the two lookups, so a root that is not a LinearLayout
      // throws ClassCastException before tipTextView is searched, and the later cast in the return
      // repeats the same conversion.
      LinearLayout dialogView = (LinearLayout) rootView;

      id = R.id.tipTextView;
      TextView tipTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipTextView == null) {
        break missingId;
      }

      return new LoadingDialogBinding((LinearLayout) rootView, avLoad, dialogView, tipTextView);
    }
    // The message carries the resource name of whichever id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
