/*
 * Maps the activity_batch_export_details layout onto six typed fields: a save button, the included
 * title bar, two image views and two text views under a RelativeLayout root. inflate creates the
 * tree, optionally adds it to a parent and delegates to bind. bind resolves the six ids in order
 * and returns a holder only when all are present, otherwise throwing with the first missing id's
 * resource name.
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

/**
 * A holder can only come from bind, so callers may use every field without null checks.
 */
public final class ActivityBatchExportDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final AppCompatImageView ivQrcode;

  @NonNull
  public final AppCompatTextView tvDeviceNameList;

  @NonNull
  public final AppCompatTextView tvName;

  private ActivityBatchExportDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull TopviewBinding includeTitle,
      @NonNull AppCompatImageView ivAvatar, @NonNull AppCompatImageView ivQrcode,
      @NonNull AppCompatTextView tvDeviceNameList, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.includeTitle = includeTitle;
    this.ivAvatar = ivAvatar;
    this.ivQrcode = ivQrcode;
    this.tvDeviceNameList = tvDeviceNameList;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatchExportDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and attachToParent false; the caller adds getRoot to the screen itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchExportDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params to the root during inflation but nothing is attached here; that
    // is left to the branch below, which requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_batch_export_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatchExportDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The labelled block lets each failed lookup break straight to the error code, keeping id at
    // the one that failed.
    missingId: {
      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // bind on TopviewBinding runs only after include_title is found, so a missing include never
      // reaches it.
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.iv_avatar;
      AppCompatImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_qrcode;
      AppCompatImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      id = R.id.tv_device_name_list;
      AppCompatTextView tvDeviceNameList = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNameList == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after all six lookups
      // pass.
      return new ActivityBatchExportDetailsBinding((RelativeLayout) rootView, btnSave,
          binding_includeTitle, ivAvatar, ivQrcode, tvDeviceNameList, tvName);
    }
    // Gives "package:type/entry", e.g. "com.galnenex.vestaadvanced:id/iv_qrcode".
    String missingId = rootView.getResources().getResourceName(id);
    // For a layout lacking only tv_name, the five earlier lookups pass, id holds R.id.tv_name and
    // the message names id/tv_name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
