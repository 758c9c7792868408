/*
 * Binds the activity_single_export layout, whose root is a RelativeLayout, into final references
 * to a save button, a nested title binding, two image views and two text views. Callers either
 * inflate through one of the two overloads or pass an existing root straight to bind. Every path
 * ends in bind, which looks the six children up in a fixed order and builds an instance only once
 * all of them are found.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivitySingleExportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  /**
   * Built by TopviewBinding.bind from the view under R.id.include_title, so the title's children
   * are reached through this nested object rather than by id here.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final AppCompatImageView ivQrcode;

  @NonNull
  public final AppCompatTextView tvId;

  @NonNull
  public final AppCompatTextView tvName;

  private ActivitySingleExportBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull TopviewBinding includeTitle,
      @NonNull AppCompatImageView ivLogo, @NonNull AppCompatImageView ivQrcode,
      @NonNull AppCompatTextView tvId, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.includeTitle = includeTitle;
    this.ivLogo = ivLogo;
    this.ivQrcode = ivQrcode;
    this.tvId = tvId;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater: with false it returns the new root itself,
    // which bind needs, instead of parent; attachToParent true with a null parent makes addView
    // below throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_single_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleExportBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.btn_save;
      // findChildViewById searches the views under the root, not the root itself, so each child
      // must sit below the RelativeLayout to be found.
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_qrcode;
      AppCompatImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      id = R.id.tv_id;
      AppCompatTextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Casting assumes the root is a RelativeLayout; binding a view of another type throws
      // ClassCastException even though all six lookups succeeded.
      return new ActivitySingleExportBinding((RelativeLayout) rootView, btnSave,
          binding_includeTitle, ivLogo, ivQrcode, tvId, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
