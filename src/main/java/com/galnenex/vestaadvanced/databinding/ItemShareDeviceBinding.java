/*
 * Binds the item_share_device layout and exposes five required children as typed final fields
 * beneath a LinearLayout root. The inflate overloads produce the view tree and funnel it into
 * bind. bind resolves each child by id, stopping at the first one that is absent. A fully resolved
 * set goes to the private constructor, so no instance ever has a null field.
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

/**
 * Holds view references only; any text or images are set by whoever uses the binding.
 */
public final class ItemShareDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivItemClick;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final AppCompatTextView tvDeviceId;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  /**
   * Only this item layout carries tv_share_count among the bindings shown; that extra lookup is
   * the one difference from ItemExportDeviceBinding.
   */
  @NonNull
  public final AppCompatTextView tvShareCount;

  /**
   * Private, with bind as the only caller, so the non-null guarantee rests entirely on bind's
   * checks.
   */
  private ItemShareDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivItemClick, @NonNull AppCompatImageView ivLogo,
      @NonNull AppCompatTextView tvDeviceId, @NonNull AppCompatTextView tvDeviceName,
      @NonNull AppCompatTextView tvShareCount) {
    this.rootView = rootView;
    this.ivItemClick = ivItemClick;
    this.ivLogo = ivLogo;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceName = tvDeviceName;
    this.tvShareCount = tvShareCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, leaving the root unattached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed for attachToRoot, so attaching is decided only by the attachToParent
    // branch.
    View root = inflater.inflate(R.layout.item_share_device, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareDeviceBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    // Five lookups in order; tv_share_count is checked last, so it is named only when the other
    // four were all found.
    missingId: {
      id = R.id.iv_item_click;
      AppCompatImageView ivItemClick = ViewBindings.findChildViewById(rootView, id);
      if (ivItemClick == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      AppCompatTextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_share_count;
      AppCompatTextView tvShareCount = ViewBindings.findChildViewById(rootView, id);
      if (tvShareCount == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes that is the root element of item_share_device.
      return new ItemShareDeviceBinding((LinearLayout) rootView, ivItemClick, ivLogo, tvDeviceId,
          tvDeviceName, tvShareCount);
    }
    // The failed lookup's id is turned into a package:id/entry string so the exception names the
    // absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
