/*
 * Binds the item_share_user_list layout, whose root is a RelativeLayout, and exposes four required
 * children as typed final fields. inflate creates the views and passes them to bind. bind verifies
 * every child by id before the private constructor runs. The first missing one ends the process
 * with a NullPointerException naming it.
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

public final class ItemShareUserListBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, unlike the LinearLayout roots of the other bindings here, so getRoot
   * returns that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivDetails;

  @NonNull
  public final AppCompatTextView tvAccount;

  @NonNull
  public final AppCompatTextView tvShareTime;

  /**
   * Declared as plain View, so any view type carrying id v_line satisfies the lookup.
   */
  @NonNull
  public final View vLine;

  private ItemShareUserListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivDetails, @NonNull AppCompatTextView tvAccount,
      @NonNull AppCompatTextView tvShareTime, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivDetails = ivDetails;
    this.tvAccount = tvAccount;
    this.tvShareTime = tvShareTime;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareUserListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, nothing is attached and the root's layout attributes are not applied
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.item_share_user_list, parent, false);
    // A true flag with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareUserListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    // Checked in the order iv_details, tv_account, tv_share_time, v_line; the earliest absent id
    // is the one reported.
    missingId: {
      id = R.id.iv_details;
      AppCompatImageView ivDetails = ViewBindings.findChildViewById(rootView, id);
      if (ivDetails == null) {
        break missingId;
      }

      id = R.id.tv_account;
      AppCompatTextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_share_time;
      AppCompatTextView tvShareTime = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTime == null) {
        break missingId;
      }

      id = R.id.v_line;
      // Assigning to View involves no narrower cast, so this lookup can only fail by returning
      // null.
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other type throws
      // ClassCastException.
      return new ItemShareUserListBinding((RelativeLayout) rootView, ivDetails, tvAccount,
          tvShareTime, vLine);
    }
    // getResourceName renders the failing id as package:id/entry for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
