/*
 * Gives typed access to the activity_modify_permission layout: a title include and eight image
 * views under a RelativeLayout root. inflate builds the tree from that layout and passes it to
 * bind. bind looks up the views one at a time in a fixed order and stops at the first that is
 * absent, throwing a NullPointerException carrying that id's resource name. Otherwise it passes
 * all nine lookups to the private constructor, so callers only ever hold a binding whose fields
 * are all set.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivityModifyPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Title bar reached through its own TopviewBinding rather than as a plain view.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivAlertMsg;

  @NonNull
  public final AppCompatImageView ivConfigurationSetting;

  @NonNull
  public final AppCompatImageView ivRecordingPlayback;

  /**
   * The four ivShareTime fields are separate image views, each with its own id, so the layout must
   * contain all four for bind to succeed.
   */
  @NonNull
  public final AppCompatImageView ivShareTimeOneDay;

  @NonNull
  public final AppCompatImageView ivShareTimeOneMonth;

  @NonNull
  public final AppCompatImageView ivShareTimeOneWeek;

  @NonNull
  public final AppCompatImageView ivShareTimePermanent;

  @NonNull
  public final AppCompatImageView ivVideoPreview;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ActivityModifyPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull TopviewBinding includeTitle, @NonNull AppCompatImageView ivAlertMsg,
      @NonNull AppCompatImageView ivConfigurationSetting,
      @NonNull AppCompatImageView ivRecordingPlayback,
      @NonNull AppCompatImageView ivShareTimeOneDay,
      @NonNull AppCompatImageView ivShareTimeOneMonth,
      @NonNull AppCompatImageView ivShareTimeOneWeek,
      @NonNull AppCompatImageView ivShareTimePermanent,
      @NonNull AppCompatImageView ivVideoPreview) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivAlertMsg = ivAlertMsg;
    this.ivConfigurationSetting = ivConfigurationSetting;
    this.ivRecordingPlayback = ivRecordingPlayback;
    this.ivShareTimeOneDay = ivShareTimeOneDay;
    this.ivShareTimeOneMonth = ivShareTimeOneMonth;
    this.ivShareTimeOneWeek = ivShareTimeOneWeek;
    this.ivShareTimePermanent = ivShareTimePermanent;
    this.ivVideoPreview = ivVideoPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is returned detached and without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root comes back directly; attachToParent true requires a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_modify_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPermissionBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      // The include is looked up by its include id, and the found view is passed to
      // TopviewBinding.bind to build the nested binding.
      View include_title = ViewBindings.findChildViewById(rootView, R.id.include_title);
      if (include_title == null) {
        id = R.id.include_title;
        break missingId;
      }
      TopviewBinding binding_includeTitle = TopviewBinding.bind(include_title);

      // Each lookup searches under rootView; a null result means the layout has no view with that
      // id.
      AppCompatImageView ivAlertMsg = ViewBindings.findChildViewById(rootView, R.id.iv_alert_msg);
      if (ivAlertMsg == null) {
        id = R.id.iv_alert_msg;
        break missingId;
      }

      AppCompatImageView ivConfigurationSetting = ViewBindings.findChildViewById(rootView, R.id.iv_configuration_setting);
      if (ivConfigurationSetting == null) {
        id = R.id.iv_configuration_setting;
        break missingId;
      }

      AppCompatImageView ivRecordingPlayback = ViewBindings.findChildViewById(rootView, R.id.iv_recording_playback);
      if (ivRecordingPlayback == null) {
        id = R.id.iv_recording_playback;
        break missingId;
      }

      AppCompatImageView ivShareTimeOneDay = ViewBindings.findChildViewById(rootView, R.id.iv_share_time_one_day);
      if (ivShareTimeOneDay == null) {
        id = R.id.iv_share_time_one_day;
        break missingId;
      }

      AppCompatImageView ivShareTimeOneMonth = ViewBindings.findChildViewById(rootView, R.id.iv_share_time_one_month);
      if (ivShareTimeOneMonth == null) {
        id = R.id.iv_share_time_one_month;
        break missingId;
      }

      AppCompatImageView ivShareTimeOneWeek = ViewBindings.findChildViewById(rootView, R.id.iv_share_time_one_week);
      if (ivShareTimeOneWeek == null) {
        id = R.id.iv_share_time_one_week;
        break missingId;
      }

      AppCompatImageView ivShareTimePermanent = ViewBindings.findChildViewById(rootView, R.id.iv_share_time_permanent);
      if (ivShareTimePermanent == null) {
        id = R.id.iv_share_time_permanent;
        break missingId;
      }

      AppCompatImageView ivVideoPreview = ViewBindings.findChildViewById(rootView, R.id.iv_video_preview);
      if (ivVideoPreview == null) {
        id = R.id.iv_video_preview;
        break missingId;
      }

      // Reaching this line means all nine lookups found a view; the cast throws ClassCastException
      // if the layout root is not a RelativeLayout.
      return new ActivityModifyPermissionBinding((RelativeLayout) rootView, binding_includeTitle,
          ivAlertMsg, ivConfigurationSetting, ivRecordingPlayback, ivShareTimeOneDay,
          ivShareTimeOneMonth, ivShareTimeOneWeek, ivShareTimePermanent, ivVideoPreview);
    }
    // Only reached through a break; for example, with iv_share_time_one_week missing, the title
    // and the five image views checked before it are found first, and the message ends with a name
    // of the form package:id/iv_share_time_one_week.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
