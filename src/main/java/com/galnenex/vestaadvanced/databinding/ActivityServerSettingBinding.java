/*
 * Gives typed access to the activity_server_setting layout: an edit text, an image view and a text
 * view under a LinearLayout root, with no title include. inflate builds the tree and bind resolves
 * the three ids, returning a full binding or throwing with the first missing id.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivityServerSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AppCompatEditText, matching the tag used in the layout for et_server_address.
   */
  @NonNull
  public final AppCompatEditText etServerAddress;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView tvConfirm;

  private ActivityServerSettingBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText etServerAddress, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatTextView tvConfirm) {
    this.rootView = rootView;
    this.etServerAddress = etServerAddress;
    this.ivClose = ivClose;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the returned root detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is returned; attachToParent true requires a non-null
    // parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_server_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerSettingBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      // Checked first, so et_server_address is the id reported when more than one view is missing.
      AppCompatEditText etServerAddress = ViewBindings.findChildViewById(rootView, R.id.et_server_address);
      if (etServerAddress == null) {
        id = R.id.et_server_address;
        break missingId;
      }

      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.iv_close);
      if (ivClose == null) {
        id = R.id.iv_close;
        break missingId;
      }

      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, R.id.tv_confirm);
      if (tvConfirm == null) {
        id = R.id.tv_confirm;
        break missingId;
      }

      // Only reached when all three views exist; the cast assumes the layout root is a
      // LinearLayout.
      return new ActivityServerSettingBinding((LinearLayout) rootView, etServerAddress, ivClose,
          tvConfirm);
    }
    // For example, a missing iv_close gives a message ending with a name of the form
    // package:id/iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
