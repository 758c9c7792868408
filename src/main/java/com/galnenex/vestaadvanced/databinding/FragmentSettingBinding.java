/*
 * Binds the fragment_setting layout, whose root is a NestedScrollView, to typed view fields. The
 * two inflate overloads load the layout, optionally attach it to a parent, and delegate to bind.
 * bind resolves nine required child views one by one and builds an instance only when every lookup
 * returns a view. The first absent id stops the lookups and is reported by name in a
 * NullPointerException.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * Fields are public and final, so callers reach the bound switches and rows directly, and the set
 * never changes after construction.
 */
public final class FragmentSettingBinding implements ViewBinding {
  /**
   * getRoot returns the exact view handed to bind, typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final SwitchCompat alarmSwitch;

  @NonNull
  public final RelativeLayout rlClearCache;

  @NonNull
  public final RelativeLayout rlOpenNotifySet;

  @NonNull
  public final RelativeLayout rlSetCollectInfo;

  @NonNull
  public final RelativeLayout rlSetThirdInfo;

  @NonNull
  public final SwitchCompat switchAudioControl;

  @NonNull
  public final SwitchCompat switchSaveFilesToPhoto;

  @NonNull
  public final SwitchCompat switchSharpe;

  @NonNull
  public final AppCompatTextView tvCache;

  /**
   * Instances come only from bind, which guarantees that each argument has passed its null check.
   */
  private FragmentSettingBinding(@NonNull NestedScrollView rootView,
      @NonNull SwitchCompat alarmSwitch, @NonNull RelativeLayout rlClearCache,
      @NonNull RelativeLayout rlOpenNotifySet, @NonNull RelativeLayout rlSetCollectInfo,
      @NonNull RelativeLayout rlSetThirdInfo, @NonNull SwitchCompat switchAudioControl,
      @NonNull SwitchCompat switchSaveFilesToPhoto, @NonNull SwitchCompat switchSharpe,
      @NonNull AppCompatTextView tvCache) {
    this.rootView = rootView;
    this.alarmSwitch = alarmSwitch;
    this.rlClearCache = rlClearCache;
    this.rlOpenNotifySet = rlOpenNotifySet;
    this.rlSetCollectInfo = rlSetCollectInfo;
    this.rlSetThirdInfo = rlSetThirdInfo;
    this.switchAudioControl = switchAudioControl;
    this.switchSaveFilesToPhoto = switchSaveFilesToPhoto;
    this.switchSharpe = switchSharpe;
    this.tvCache = tvCache;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attach set to false, and addView attaches it afterward. A
   * true attachToParent therefore needs a non-null parent, or addView fails on null.
   */
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a NestedScrollView, because the return statement casts it. A different root
   * type throws ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order, and the first null one breaks out of this block. For example,
    // if switch_sharpe is absent, the seven views before it are found and discarded, id equals
    // R.id.switch_sharpe, and the message names switch_sharpe; tv_cache is never looked up.
    missingId: {
      id = R.id.alarm_switch;
      SwitchCompat alarmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alarmSwitch == null) {
        break missingId;
      }

      id = R.id.rl_clear_cache;
      RelativeLayout rlClearCache = ViewBindings.findChildViewById(rootView, id);
      if (rlClearCache == null) {
        break missingId;
      }

      id = R.id.rl_open_notify_set;
      RelativeLayout rlOpenNotifySet = ViewBindings.findChildViewById(rootView, id);
      if (rlOpenNotifySet == null) {
        break missingId;
      }

      id = R.id.rl_set_collect_info;
      RelativeLayout rlSetCollectInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlSetCollectInfo == null) {
        break missingId;
      }

      id = R.id.rl_set_third_info;
      RelativeLayout rlSetThirdInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlSetThirdInfo == null) {
        break missingId;
      }

      id = R.id.switch_audio_control;
      SwitchCompat switchAudioControl = ViewBindings.findChildViewById(rootView, id);
      if (switchAudioControl == null) {
        break missingId;
      }

      id = R.id.switch_save_files_to_photo;
      SwitchCompat switchSaveFilesToPhoto = ViewBindings.findChildViewById(rootView, id);
      if (switchSaveFilesToPhoto == null) {
        break missingId;
      }

      id = R.id.switch_sharpe;
      SwitchCompat switchSharpe = ViewBindings.findChildViewById(rootView, id);
      if (switchSharpe == null) {
        break missingId;
      }

      id = R.id.tv_cache;
      AppCompatTextView tvCache = ViewBindings.findChildViewById(rootView, id);
      if (tvCache == null) {
        break missingId;
      }

      // Every argument here has passed its null check, and this is the only return in bind.
      return new FragmentSettingBinding((NestedScrollView) rootView, alarmSwitch, rlClearCache,
          rlOpenNotifySet, rlSetCollectInfo, rlSetThirdInfo, switchAudioControl,
          switchSaveFilesToPhoto, switchSharpe, tvCache);
    }
    // The code below runs only through a break, with id set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
