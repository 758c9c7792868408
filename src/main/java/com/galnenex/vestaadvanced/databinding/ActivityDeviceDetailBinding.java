/*
 * Gives the device-detail screen typed access to its views under a RelativeLayout root: an
 * included title bar, five image views, five RelativeLayout containers, fifteen text views and two
 * plain View entries. inflate builds the layout and hands it to bind. bind resolves twenty-eight
 * ids one after another in a fixed order and calls the private constructor only after every lookup
 * has succeeded. The first id that cannot be found stops the sequence and is reported by resource
 * name in a NullPointerException, so callers never receive a binding with an unset field.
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

/**
 * Every field is final and assigned once in the private constructor, and bind is the only path to
 * that constructor, so each field keeps pointing at the view found during that single bind call.
 */
public final class ActivityDeviceDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike the other fields, this holds a binding object; the title bar's own children are reached
   * through it rather than through this class.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  /**
   * The AppCompat types are what the lookups in bind assign to; a view with the matching id but an
   * unrelated class throws ClassCastException there rather than later at use.
   */
  @NonNull
  public final AppCompatImageView ivAlarmSettings;

  @NonNull
  public final AppCompatImageView ivEdit;

  @NonNull
  public final AppCompatImageView ivKeyDisableLinkpage;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final AppCompatImageView ivScreenFlip;

  @NonNull
  public final RelativeLayout rlAlarmSubscription;

  @NonNull
  public final RelativeLayout rlKeyDisableLinkpage;

  @NonNull
  public final RelativeLayout rlPtzReset;

  @NonNull
  public final RelativeLayout rlScreenFlip;

  @NonNull
  public final RelativeLayout rlUpgrade;

  @NonNull
  public final AppCompatTextView tvAlarmSettings;

  @NonNull
  public final AppCompatTextView tvDelete;

  @NonNull
  public final AppCompatTextView tvDeviceId;

  @NonNull
  public final AppCompatTextView tvDeviceType;

  @NonNull
  public final AppCompatTextView tvFirmwareVersionName;

  @NonNull
  public final AppCompatTextView tvInfo;

  @NonNull
  public final AppCompatTextView tvKeyDisableLinkpage;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvPtzReset;

  @NonNull
  public final AppCompatTextView tvPtzResetDesc;

  @NonNull
  public final AppCompatTextView tvPtzResetTitle;

  @NonNull
  public final AppCompatTextView tvRestartAtOnce;

  @NonNull
  public final AppCompatTextView tvScreenFlipSubscriptionDesc;

  @NonNull
  public final AppCompatTextView tvScreenFlipSubscriptionTitle;

  @NonNull
  public final AppCompatTextView tvUpgrade;

  /**
   * Typed as plain View, so any view class found under v_line or v_line2 is accepted without a
   * cast failure.
   */
  @NonNull
  public final View vLine;

  @NonNull
  public final View vLine2;

  /**
   * Many parameters share the type AppCompatTextView or RelativeLayout, so two swapped arguments
   * would still compile and quietly bind the wrong views; this order must match the call at the
   * end of bind.
   */
  private ActivityDeviceDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TopviewBinding includeTitle, @NonNull AppCompatImageView ivAlarmSettings,
      @NonNull AppCompatImageView ivEdit, @NonNull AppCompatImageView ivKeyDisableLinkpage,
      @NonNull AppCompatImageView ivLogo, @NonNull AppCompatImageView ivScreenFlip,
      @NonNull RelativeLayout rlAlarmSubscription,
      @NonNull RelativeLayout rlKeyDisableLinkpage, @NonNull RelativeLayout rlPtzReset,
      @NonNull RelativeLayout rlScreenFlip, @NonNull RelativeLayout rlUpgrade,
      @NonNull AppCompatTextView tvAlarmSettings, @NonNull AppCompatTextView tvDelete,
      @NonNull AppCompatTextView tvDeviceId, @NonNull AppCompatTextView tvDeviceType,
      @NonNull AppCompatTextView tvFirmwareVersionName, @NonNull AppCompatTextView tvInfo,
      @NonNull AppCompatTextView tvKeyDisableLinkpage, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvPtzReset, @NonNull AppCompatTextView tvPtzResetDesc,
      @NonNull AppCompatTextView tvPtzResetTitle, @NonNull AppCompatTextView tvRestartAtOnce,
      @NonNull AppCompatTextView tvScreenFlipSubscriptionDesc,
      @NonNull AppCompatTextView tvScreenFlipSubscriptionTitle,
      @NonNull AppCompatTextView tvUpgrade, @NonNull View vLine, @NonNull View vLine2) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivAlarmSettings = ivAlarmSettings;
    this.ivEdit = ivEdit;
    this.ivKeyDisableLinkpage = ivKeyDisableLinkpage;
    this.ivLogo = ivLogo;
    this.ivScreenFlip = ivScreenFlip;
    this.rlAlarmSubscription = rlAlarmSubscription;
    this.rlKeyDisableLinkpage = rlKeyDisableLinkpage;
    this.rlPtzReset = rlPtzReset;
    this.rlScreenFlip = rlScreenFlip;
    this.rlUpgrade = rlUpgrade;
    this.tvAlarmSettings = tvAlarmSettings;
    this.tvDelete = tvDelete;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceType = tvDeviceType;
    this.tvFirmwareVersionName = tvFirmwareVersionName;
    this.tvInfo = tvInfo;
    this.tvKeyDisableLinkpage = tvKeyDisableLinkpage;
    this.tvName = tvName;
    this.tvPtzReset = tvPtzReset;
    this.tvPtzResetDesc = tvPtzResetDesc;
    this.tvPtzResetTitle = tvPtzResetTitle;
    this.tvRestartAtOnce = tvRestartAtOnce;
    this.tvScreenFlipSubscriptionDesc = tvScreenFlipSubscriptionDesc;
    this.tvScreenFlipSubscriptionTitle = tvScreenFlipSubscriptionTitle;
    this.tvUpgrade = tvUpgrade;
    this.vLine = vLine;
    this.vLine2 = vLine2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends its layout parameters to the root here; attaching happens afterwards
    // by hand, and true for attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // id is overwritten before each lookup, so on any break it names the view that was missing,
    // and no later check runs once an earlier one fails.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The included view is handed to TopviewBinding.bind at once; if that call throws, none of
      // the lookups after it are reached.
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.iv_alarm_settings;
      // findChildViewById is generic, so the conversion to AppCompatImageView happens at this
      // assignment; the same holds for every typed lookup below.
      AppCompatImageView ivAlarmSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarmSettings == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      AppCompatImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_key_disable_linkpage;
      AppCompatImageView ivKeyDisableLinkpage = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyDisableLinkpage == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_screen_flip;
      AppCompatImageView ivScreenFlip = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenFlip == null) {
        break missingId;
      }

      // The five container lookups come after the image views; their place in the sequence decides
      // which id is reported when several views are missing at once.
      id = R.id.rl_alarm_subscription;
      RelativeLayout rlAlarmSubscription = ViewBindings.findChildViewById(rootView, id);
      if (rlAlarmSubscription == null) {
        break missingId;
      }

      id = R.id.rl_key_disable_linkpage;
      RelativeLayout rlKeyDisableLinkpage = ViewBindings.findChildViewById(rootView, id);
      if (rlKeyDisableLinkpage == null) {
        break missingId;
      }

      id = R.id.rl_ptz_reset;
      RelativeLayout rlPtzReset = ViewBindings.findChildViewById(rootView, id);
      if (rlPtzReset == null) {
        break missingId;
      }

      id = R.id.rl_screen_flip;
      RelativeLayout rlScreenFlip = ViewBindings.findChildViewById(rootView, id);
      if (rlScreenFlip == null) {
        break missingId;
      }

      id = R.id.rl_upgrade;
      RelativeLayout rlUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (rlUpgrade == null) {
        break missingId;
      }

      // The fifteen text views are looked up next, in the same order as their constructor
      // parameters, which keeps the final call easy to check against this sequence.
      id = R.id.tv_alarm_settings;
      AppCompatTextView tvAlarmSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmSettings == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      AppCompatTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      AppCompatTextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_device_type;
      AppCompatTextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      id = R.id.tv_firmware_version_name;
      AppCompatTextView tvFirmwareVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareVersionName == null) {
        break missingId;
      }

      id = R.id.tv_info;
      AppCompatTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_key_disable_linkpage;
      AppCompatTextView tvKeyDisableLinkpage = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyDisableLinkpage == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_ptz_reset;
      AppCompatTextView tvPtzReset = ViewBindings.findChildViewById(rootView, id);
      if (tvPtzReset == null) {
        break missingId;
      }

      id = R.id.tv_ptz_reset_desc;
      AppCompatTextView tvPtzResetDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPtzResetDesc == null) {
        break missingId;
      }

      id = R.id.tv_ptz_reset_title;
      AppCompatTextView tvPtzResetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPtzResetTitle == null) {
        break missingId;
      }

      id = R.id.tv_restart_at_once;
      AppCompatTextView tvRestartAtOnce = ViewBindings.findChildViewById(rootView, id);
      if (tvRestartAtOnce == null) {
        break missingId;
      }

      id = R.id.tv_screen_flip_subscription_desc;
      AppCompatTextView tvScreenFlipSubscriptionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenFlipSubscriptionDesc == null) {
        break missingId;
      }

      id = R.id.tv_screen_flip_subscription_title;
      AppCompatTextView tvScreenFlipSubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenFlipSubscriptionTitle == null) {
        break missingId;
      }

      id = R.id.tv_upgrade;
      AppCompatTextView tvUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgrade == null) {
        break missingId;
      }

      // These are the last two checks; if only v_line2 were absent, all twenty-seven earlier
      // lookups would succeed and the message would name v_line2 alone.
      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong class passes all
      // lookups and fails here with ClassCastException instead of a missing-view error.
      return new ActivityDeviceDetailBinding((RelativeLayout) rootView, binding_includeTitle,
          ivAlarmSettings, ivEdit, ivKeyDisableLinkpage, ivLogo, ivScreenFlip,
          rlAlarmSubscription, rlKeyDisableLinkpage, rlPtzReset, rlScreenFlip, rlUpgrade,
          tvAlarmSettings, tvDelete, tvDeviceId, tvDeviceType, tvFirmwareVersionName, tvInfo,
          tvKeyDisableLinkpage, tvName, tvPtzReset, tvPtzResetDesc, tvPtzResetTitle,
          tvRestartAtOnce, tvScreenFlipSubscriptionDesc, tvScreenFlipSubscriptionTitle, tvUpgrade,
          vLine, vLine2);
    }
    // getResourceName expands the saved id to its full package:type/entry form, which concat
    // appends to the fixed message prefix before the exception is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
