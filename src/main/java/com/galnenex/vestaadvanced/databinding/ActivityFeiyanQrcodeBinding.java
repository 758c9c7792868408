/*
 * Gives typed access to the views of a layout whose root is a RelativeLayout holding a button, two
 * image views, two text views and an included title. The single-argument inflate delegates to the
 * three-argument one, which inflates the layout, optionally attaches it and hands the tree to
 * bind. bind checks the six ids in order, binds the title include as it goes and constructs the
 * instance only when nothing is missing.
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
 * ViewBinding for com.galnenex.vestaadvanced.R.layout.activity_feiyan_qrcode;
 */
@SuppressWarnings({"unused","UnusedReturnValue"})
public final class ActivityFeiyanQrcodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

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

  // Private, so the public fields are set once here and always come from a completed bind.
  private ActivityFeiyanQrcodeBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityFeiyanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the inflated root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeiyanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, because the root is added with
    // addView just below. Passing the parent still lets the inflater create matching layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_feiyan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeiyanQrcodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    // Only the first missing id in this order is reported. If btn_save and tv_name are both
    // absent, the break at btn_save leaves id pointing there and tv_name is never checked.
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
      // The included title gets its own binding built from the found view, not a raw view
      // reference.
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

      // The cast to RelativeLayout happens last, so a root of another type fails with a
      // ClassCastException only after every child lookup has passed.
      return new ActivityFeiyanQrcodeBinding((RelativeLayout) rootView, btnSave,
          binding_includeTitle, ivLogo, ivQrcode, tvId, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
