/*
 * Binds the item_export_device layout and exposes its four required children as typed final fields
 * on a LinearLayout root. inflate creates the views and hands the root to bind. bind checks for
 * each child in turn and constructs the binding only when all four exist. Otherwise it throws with
 * the name of the first missing id.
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
 * Read-only holder of view references; the caller fills the views with data.
 */
public final class ItemExportDeviceBinding implements ViewBinding {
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
   * Only bind calls this, after every argument has been found non-null.
   */
  private ItemExportDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivItemClick, @NonNull AppCompatImageView ivLogo,
      @NonNull AppCompatTextView tvDeviceId, @NonNull AppCompatTextView tvDeviceName) {
    this.rootView = rootView;
    this.ivItemClick = ivItemClick;
    this.ivLogo = ivLogo;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExportDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the inflated root keeps no container-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExportDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always asked not to attach; attaching, when requested, happens through
    // addView just below.
    View root = inflater.inflate(R.layout.item_export_device, parent, false);
    // attachToParent true with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExportDeviceBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    // If only tv_device_id is missing, id holds R.id.tv_device_id at the break and the message
    // names it.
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

      // The cast requires the layout's root element to be a LinearLayout.
      return new ItemExportDeviceBinding((LinearLayout) rootView, ivItemClick, ivLogo, tvDeviceId,
          tvDeviceName);
    }
    // getResourceName converts the stored int id into the package:id/entry form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
