/*
 * Binds the activity_single_share layout into final references to a share button, an account text
 * field, a nested title binding, eight image views and a RecyclerView, all under a RelativeLayout
 * root. The two inflate overloads only create the view tree and then call bind, which does all the
 * work: it resolves the twelve children one by one, keeping the id being tried in a local, and
 * passes them to the private constructor once none is missing. If any lookup comes back null, the
 * remaining lookups are skipped and the failing id is turned into the exception message.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivitySingleShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnShare;

  @NonNull
  public final AppCompatEditText etAccount;

  /**
   * Unlike the other fields this is a binding, made by TopviewBinding.bind from the view under
   * R.id.include_title, so title children are reached through it.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final AppCompatImageView ivAlertMsg;

  @NonNull
  public final AppCompatImageView ivConfigurationSetting;

  @NonNull
  public final AppCompatImageView ivRecordingPlayback;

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

  @NonNull
  public final RecyclerView rvShareUserList;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup returned non-null; the argument order here must match the call at the end of bind.
   */
  private ActivitySingleShareBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnShare, @NonNull AppCompatEditText etAccount,
      @NonNull TopviewBinding includeTitle, @NonNull AppCompatImageView ivAlertMsg,
      @NonNull AppCompatImageView ivConfigurationSetting,
      @NonNull AppCompatImageView ivRecordingPlayback,
      @NonNull AppCompatImageView ivShareTimeOneDay,
      @NonNull AppCompatImageView ivShareTimeOneMonth,
      @NonNull AppCompatImageView ivShareTimeOneWeek,
      @NonNull AppCompatImageView ivShareTimePermanent,
      @NonNull AppCompatImageView ivVideoPreview, @NonNull RecyclerView rvShareUserList) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.etAccount = etAccount;
    this.includeTitle = includeTitle;
    this.ivAlertMsg = ivAlertMsg;
    this.ivConfigurationSetting = ivConfigurationSetting;
    this.ivRecordingPlayback = ivRecordingPlayback;
    this.ivShareTimeOneDay = ivShareTimeOneDay;
    this.ivShareTimeOneMonth = ivShareTimeOneMonth;
    this.ivShareTimeOneWeek = ivShareTimeOneWeek;
    this.ivShareTimePermanent = ivShareTimePermanent;
    this.ivVideoPreview = ivVideoPreview;
    this.rvShareUserList = rvShareUserList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: a null parent means no parent layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the new layout root, not parent; attaching,
    // when asked for, happens by hand below.
    View root = inflater.inflate(R.layout.activity_single_share, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleShareBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.btn_share;
      // findChildViewById searches the views under the root and not the root itself, so every id
      // must belong to a descendant of the RelativeLayout.
      AppCompatButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.et_account;
      AppCompatEditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The title is bound right after its view is found, before the image view lookups, so the
      // nested binding already exists when a later id turns out to be missing.
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.iv_alert_msg;
      AppCompatImageView ivAlertMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertMsg == null) {
        break missingId;
      }

      id = R.id.iv_configuration_setting;
      AppCompatImageView ivConfigurationSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivConfigurationSetting == null) {
        break missingId;
      }

      id = R.id.iv_recording_playback;
      AppCompatImageView ivRecordingPlayback = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordingPlayback == null) {
        break missingId;
      }

      // The four share time ids are checked in the order day, month, week, permanent; e.g. if both
      // iv_share_time_one_month and iv_share_time_one_week are absent, only
      // iv_share_time_one_month is named, because the break happens at the first null.
      id = R.id.iv_share_time_one_day;
      AppCompatImageView ivShareTimeOneDay = ViewBindings.findChildViewById(rootView, id);
      if (ivShareTimeOneDay == null) {
        break missingId;
      }

      id = R.id.iv_share_time_one_month;
      AppCompatImageView ivShareTimeOneMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivShareTimeOneMonth == null) {
        break missingId;
      }

      id = R.id.iv_share_time_one_week;
      AppCompatImageView ivShareTimeOneWeek = ViewBindings.findChildViewById(rootView, id);
      if (ivShareTimeOneWeek == null) {
        break missingId;
      }

      id = R.id.iv_share_time_permanent;
      AppCompatImageView ivShareTimePermanent = ViewBindings.findChildViewById(rootView, id);
      if (ivShareTimePermanent == null) {
        break missingId;
      }

      id = R.id.iv_video_preview;
      AppCompatImageView ivVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPreview == null) {
        break missingId;
      }

      id = R.id.rv_share_user_list;
      RecyclerView rvShareUserList = ViewBindings.findChildViewById(rootView, id);
      if (rvShareUserList == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a root of another type throws
      // ClassCastException here.
      return new ActivitySingleShareBinding((RelativeLayout) rootView, btnShare, etAccount,
          binding_includeTitle, ivAlertMsg, ivConfigurationSetting, ivRecordingPlayback,
          ivShareTimeOneDay, ivShareTimeOneMonth, ivShareTimeOneWeek, ivShareTimePermanent,
          ivVideoPreview, rvShareUserList);
    }
    // id holds the last lookup tried, which is the one that failed; getResourceName turns it into
    // the full name, e.g. <package>:id/et_account when the account field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
