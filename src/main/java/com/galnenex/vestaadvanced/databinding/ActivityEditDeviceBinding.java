/*
 * Holds typed references to every view of the edit-device layout, so callers reach them without
 * repeated lookups. Both inflate overloads build the tree and pass it to bind, and a caller with
 * an already inflated tree can call bind directly. bind looks up each required id in a fixed order
 * and binds the included title section as soon as its root is found. It calls the private
 * constructor only when every view was found, and the first id that cannot be found ends the
 * search with an exception naming that resource.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * ViewBinding for com.galnenex.vestaadvanced.R.layout.activity_edit_device;
 */
@SuppressWarnings({"unused","UnusedReturnValue"})
public final class ActivityEditDeviceBinding implements ViewBinding {
  // Kept private and exposed through getRoot, which returns it typed as LinearLayout.
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etName;

  @NonNull
  public final AppCompatEditText etNetPassword;

  // A nested binding built from the include's root view rather than a plain view, so the title's
  // own child views are reached through it.
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivHidePwd;

  @NonNull
  public final RelativeLayout rlChangeDevicePassword;

  @NonNull
  public final AppCompatTextView tvAddMethod;

  @NonNull
  public final AppCompatTextView tvDeviceId;

  @NonNull
  public final AppCompatTextView tvDeviceStatus;

  @NonNull
  public final AppCompatTextView tvUserName;

  // Private, so instances come only from bind, after every argument has been found non-null.
  private ActivityEditDeviceBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText etName,
      @NonNull AppCompatEditText etNetPassword, @NonNull TopviewBinding includeTitle,
      @NonNull AppCompatImageView ivHidePwd, @NonNull RelativeLayout rlChangeDevicePassword,
      @NonNull AppCompatTextView tvAddMethod, @NonNull AppCompatTextView tvDeviceId,
      @NonNull AppCompatTextView tvDeviceStatus, @NonNull AppCompatTextView tvUserName) {
    this.rootView = rootView;
    this.etName = etName;
    this.etNetPassword = etNetPassword;
    this.includeTitle = includeTitle;
    this.ivHidePwd = ivHidePwd;
    this.rlChangeDevicePassword = rlChangeDevicePassword;
    this.tvAddMethod = tvAddMethod;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceStatus = tvDeviceStatus;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // The parent goes to the inflater with attach set to false, so it only supplies layout
  // parameters and attaching happens below. When attachToParent is true the parent must not be
  // null, because addView is called on it directly.
  @NonNull
  public static ActivityEditDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    // A break out of this labeled block skips the return and reaches the exception with id still
    // holding the failed lookup. For example, if et_name is found but et_net_password is not, the
    // message names et_net_password and the later ids are never searched.
    missingId: {
      id = R.id.et_name;
      AppCompatEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_net_password;
      AppCompatEditText etNetPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNetPassword == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Bound right after its root is found, and the result is held until the constructor call.
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.iv_hide_pwd;
      AppCompatImageView ivHidePwd = ViewBindings.findChildViewById(rootView, id);
      if (ivHidePwd == null) {
        break missingId;
      }

      id = R.id.rl_change_device_password;
      RelativeLayout rlChangeDevicePassword = ViewBindings.findChildViewById(rootView, id);
      if (rlChangeDevicePassword == null) {
        break missingId;
      }

      id = R.id.tv_add_method;
      AppCompatTextView tvAddMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvAddMethod == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      AppCompatTextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_device_status;
      AppCompatTextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root of another type fails here with
      // a ClassCastException rather than the missing-view message.
      return new ActivityEditDeviceBinding((LinearLayout) rootView, etName, etNetPassword,
          binding_includeTitle, ivHidePwd, rlChangeDevicePassword, tvAddMethod, tvDeviceId,
          tvDeviceStatus, tvUserName);
    }
    // Turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
