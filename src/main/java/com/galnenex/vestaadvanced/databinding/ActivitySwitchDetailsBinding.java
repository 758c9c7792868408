/*
 * Binds the activity_switch_details layout, whose root is a NestedScrollView, into final
 * references to a frame container, a close icon, two RecyclerViews and four text views. The two
 * inflate overloads create the view tree and hand its root to bind. bind finds the eight children
 * in a fixed order and, once all are found, passes them with the cast root to the private
 * constructor. The first absent child stops the lookups and is reported by name in a
 * NullPointerException.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivitySwitchDetailsBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView, so getRoot returns that type and bind casts the root to it; binding
   * a view of another type throws ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AppCompatImageView ivClose;

  /**
   * rvLan and rvWan are two separate RecyclerViews found under distinct ids, rv_lan then rv_wan,
   * so a missing rv_lan is reported before rv_wan is looked at.
   */
  @NonNull
  public final RecyclerView rvLan;

  @NonNull
  public final RecyclerView rvWan;

  @NonNull
  public final AppCompatTextView tvDeviceInfo;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  @NonNull
  public final AppCompatTextView tvPoeSettings;

  @NonNull
  public final AppCompatTextView tvStateDesc;

  /**
   * Private, so instances come only from bind, which calls this after every lookup returned
   * non-null; the argument order must match that call.
   */
  private ActivitySwitchDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout flContainer, @NonNull AppCompatImageView ivClose,
      @NonNull RecyclerView rvLan, @NonNull RecyclerView rvWan,
      @NonNull AppCompatTextView tvDeviceInfo, @NonNull AppCompatTextView tvDeviceName,
      @NonNull AppCompatTextView tvPoeSettings, @NonNull AppCompatTextView tvStateDesc) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivClose = ivClose;
    this.rvLan = rvLan;
    this.rvWan = rvWan;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvDeviceName = tvDeviceName;
    this.tvPoeSettings = tvPoeSettings;
    this.tvStateDesc = tvStateDesc;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: no parent layout params apply and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the new root rather than parent; parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.activity_switch_details, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.fl_container;
      // findChildViewById searches the views under the root, not the root itself, so fl_container
      // must be a descendant of the NestedScrollView.
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_lan;
      RecyclerView rvLan = ViewBindings.findChildViewById(rootView, id);
      if (rvLan == null) {
        break missingId;
      }

      id = R.id.rv_wan;
      RecyclerView rvWan = ViewBindings.findChildViewById(rootView, id);
      if (rvWan == null) {
        break missingId;
      }

      id = R.id.tv_device_info;
      AppCompatTextView tvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceInfo == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_poe_settings;
      AppCompatTextView tvPoeSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvPoeSettings == null) {
        break missingId;
      }

      id = R.id.tv_state_desc;
      AppCompatTextView tvStateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStateDesc == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the cast to NestedScrollView happens
      // here, after them.
      return new ActivitySwitchDetailsBinding((NestedScrollView) rootView, flContainer, ivClose,
          rvLan, rvWan, tvDeviceInfo, tvDeviceName, tvPoeSettings, tvStateDesc);
    }
    // id still holds the failed lookup; e.g. if tv_poe_settings is absent, bind breaks with that
    // id, the message ends with <package>:id/tv_poe_settings, and tv_state_desc is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
