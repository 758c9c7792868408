/*
 * Binds the item_batch_share_details layout and exposes its ten required children as typed final
 * fields on a LinearLayout root. The two inflate overloads create the views and delegate to bind.
 * bind finds each child by id in a fixed order and passes the full set to the private constructor.
 * If any lookup fails, bind throws naming the first absent id, so an instance either has every
 * field filled or is never created.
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
 * Immutable after construction; it keeps references only and does not load data into the views.
 */
public final class ItemBatchShareDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated row, cast to LinearLayout in bind; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivAlarmEvent;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivConfigSet;

  @NonNull
  public final AppCompatImageView ivItemClick;

  @NonNull
  public final AppCompatImageView ivLive;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final AppCompatImageView ivRecordVod;

  @NonNull
  public final LinearLayout llPermission;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  @NonNull
  public final AppCompatTextView tvPermissionNum;

  /**
   * Reachable only from bind, which supplies references that are already checked; the constructor
   * itself only assigns.
   */
  private ItemBatchShareDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivAlarmEvent, @NonNull AppCompatImageView ivArrow,
      @NonNull AppCompatImageView ivConfigSet, @NonNull AppCompatImageView ivItemClick,
      @NonNull AppCompatImageView ivLive, @NonNull AppCompatImageView ivLogo,
      @NonNull AppCompatImageView ivRecordVod, @NonNull LinearLayout llPermission,
      @NonNull AppCompatTextView tvDeviceName, @NonNull AppCompatTextView tvPermissionNum) {
    this.rootView = rootView;
    this.ivAlarmEvent = ivAlarmEvent;
    this.ivArrow = ivArrow;
    this.ivConfigSet = ivConfigSet;
    this.ivItemClick = ivItemClick;
    this.ivLive = ivLive;
    this.ivLogo = ivLogo;
    this.ivRecordVod = ivRecordVod;
    this.llPermission = llPermission;
    this.tvDeviceName = tvDeviceName;
    this.tvPermissionNum = tvPermissionNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBatchShareDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the row's root layout attributes are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBatchShareDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater never adds the view itself, while a
    // non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.item_batch_share_details, parent, false);
    // Passing true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a lookup failure leaves the row already inside parent.
    return bind(root);
  }

  @NonNull
  public static ItemBatchShareDetailsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    // Ten lookups in declaration order; when iv_live and tv_device_name are both missing, the
    // exception reports iv_live because it is checked earlier.
    missingId: {
      id = R.id.iv_alarm_event;
      AppCompatImageView ivAlarmEvent = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarmEvent == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_config_set;
      AppCompatImageView ivConfigSet = ViewBindings.findChildViewById(rootView, id);
      if (ivConfigSet == null) {
        break missingId;
      }

      id = R.id.iv_item_click;
      AppCompatImageView ivItemClick = ViewBindings.findChildViewById(rootView, id);
      if (ivItemClick == null) {
        break missingId;
      }

      id = R.id.iv_live;
      AppCompatImageView ivLive = ViewBindings.findChildViewById(rootView, id);
      if (ivLive == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_record_vod;
      AppCompatImageView ivRecordVod = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordVod == null) {
        break missingId;
      }

      // Assigning the result to a LinearLayout variable casts it, so a view with this id of
      // another type throws ClassCastException rather than breaking out.
      id = R.id.ll_permission;
      LinearLayout llPermission = ViewBindings.findChildViewById(rootView, id);
      if (llPermission == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_permission_num;
      AppCompatTextView tvPermissionNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionNum == null) {
        break missingId;
      }

      // Reached only when all ten children were found; the root must itself be a LinearLayout for
      // this cast to succeed.
      return new ItemBatchShareDetailsBinding((LinearLayout) rootView, ivAlarmEvent, ivArrow,
          ivConfigSet, ivItemClick, ivLive, ivLogo, ivRecordVod, llPermission, tvDeviceName,
          tvPermissionNum);
    }
    // id still holds the value from the lookup that failed, and getResourceName renders it as
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException with the resource name, so the message identifies which
    // child is absent from the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
