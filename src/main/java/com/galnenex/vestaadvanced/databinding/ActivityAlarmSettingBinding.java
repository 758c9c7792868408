/*
 * Binds the activity_alarm_setting layout, whose root is a LinearLayout, to four typed fields: the
 * included title bar, a container, a RecyclerView and a SwitchCompat. inflate builds the tree
 * without attaching it and then calls bind, which checks each id in turn and throws on the first
 * that is absent.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * Fields are final and set once by the private constructor, which only bind calls after every
 * lookup has succeeded.
 */
public final class ActivityAlarmSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final LinearLayout llAssociatedChannel;

  @NonNull
  public final RecyclerView rvAlarm;

  @NonNull
  public final SwitchCompat scAlarm;

  private ActivityAlarmSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TopviewBinding includeTitle, @NonNull LinearLayout llAssociatedChannel,
      @NonNull RecyclerView rvAlarm, @NonNull SwitchCompat scAlarm) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.llAssociatedChannel = llAssociatedChannel;
    this.rvAlarm = rvAlarm;
    this.scAlarm = scAlarm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root can take layout params from it; attachment happens solely
    // in the branch below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_alarm_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Wrapping waits until the include is found, so its absence is reported as include_title.
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.ll_associated_channel;
      LinearLayout llAssociatedChannel = ViewBindings.findChildViewById(rootView, id);
      if (llAssociatedChannel == null) {
        break missingId;
      }

      id = R.id.rv_alarm;
      RecyclerView rvAlarm = ViewBindings.findChildViewById(rootView, id);
      if (rvAlarm == null) {
        break missingId;
      }

      id = R.id.sc_alarm;
      SwitchCompat scAlarm = ViewBindings.findChildViewById(rootView, id);
      if (scAlarm == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; another root type throws ClassCastException after all
      // four lookups pass.
      return new ActivityAlarmSettingBinding((LinearLayout) rootView, binding_includeTitle,
          llAssociatedChannel, rvAlarm, scAlarm);
    }
    // E.g. "com.galnenex.vestaadvanced:id/rv_alarm".
    String missingId = rootView.getResources().getResourceName(id);
    // If include_title is absent, id still holds R.id.include_title since nothing later ran, and
    // the message ends in id/include_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
