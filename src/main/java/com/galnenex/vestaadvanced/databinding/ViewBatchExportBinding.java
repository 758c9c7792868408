/*
 * Wraps the view_batch_export layout: a RelativeLayout root with two image views and two text
 * views. inflate builds the views from the layout resource and always routes the root through
 * bind, which finds each child by id in declaration order and keeps it in a public final field. A
 * missing child stops bind with an exception naming it, so any binding that exists has all four
 * widgets. getRoot gives back the RelativeLayout for adding to a container or for other use by the
 * caller.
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

public final class ViewBatchExportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final AppCompatImageView ivQrcode;

  @NonNull
  public final AppCompatTextView tvDeviceNameList;

  @NonNull
  public final AppCompatTextView tvName;

  private ViewBatchExportBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivAvatar, @NonNull AppCompatImageView ivQrcode,
      @NonNull AppCompatTextView tvDeviceNameList, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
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
  public static ViewBatchExportBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means no container layout params on the root and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBatchExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so parent, when present, only determines the layout params of the root.
    View root = inflater.inflate(R.layout.view_batch_export, parent, false);
    if (attachToParent) {
      // Adds the root to parent only if asked; parent must then be non-null or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBatchExportBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.iv_avatar;
      // Each search covers the views below the root, not the root itself; the order is iv_avatar,
      // iv_qrcode, tv_device_name_list, tv_name, so with the two text views both missing the error
      // names tv_device_name_list.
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

      // The cast to RelativeLayout throws ClassCastException for any other root type, even after
      // every lookup has succeeded.
      return new ViewBatchExportBinding((RelativeLayout) rootView, ivAvatar, ivQrcode,
          tvDeviceNameList, tvName);
    }
    // The failing id is turned into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
