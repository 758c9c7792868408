/*
 * Holds typed references to the three views of the activity_call_ing layout: two image views and a
 * text view under a RelativeLayout root. inflate builds the tree and calls bind, which resolves
 * the three ids in order and throws on the first one missing.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * Built only through bind, so ivAnswer, ivHangUp and tvProductName are never null.
 */
public final class ActivityCallIngBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivAnswer;

  @NonNull
  public final AppCompatImageView ivHangUp;

  @NonNull
  public final AppCompatTextView tvProductName;

  private ActivityCallIngBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivAnswer, @NonNull AppCompatImageView ivHangUp,
      @NonNull AppCompatTextView tvProductName) {
    this.rootView = rootView;
    this.ivAnswer = ivAnswer;
    this.ivHangUp = ivHangUp;
    this.tvProductName = tvProductName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallIngBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallIngBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; the root is added to it solely by the branch below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_call_ing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallIngBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A failed lookup breaks out of this block with id still naming it, bypassing the constructor.
    missingId: {
      id = R.id.iv_answer;
      AppCompatImageView ivAnswer = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswer == null) {
        break missingId;
      }

      id = R.id.iv_hang_up;
      AppCompatImageView ivHangUp = ViewBindings.findChildViewById(rootView, id);
      if (ivHangUp == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      AppCompatTextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; otherwise ClassCastException follows after the
      // lookups pass.
      return new ActivityCallIngBinding((RelativeLayout) rootView, ivAnswer, ivHangUp,
          tvProductName);
    }
    // E.g. "com.galnenex.vestaadvanced:id/iv_hang_up".
    String missingId = rootView.getResources().getResourceName(id);
    // If iv_answer is absent, id is R.id.iv_answer and neither later lookup runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
