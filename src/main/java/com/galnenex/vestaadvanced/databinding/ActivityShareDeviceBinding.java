/*
 * Holds typed references to the views of the activity_share_device layout: a title section wrapped
 * in its own TopviewBinding, a no-data container, a RecyclerView and a SmartRefreshLayout. Both
 * inflate overloads end in bind, which looks up every child by id before the private constructor
 * runs. An instance is therefore built only after all four children have been found, and bind
 * throws on the first one that is absent.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galnenex.vestaadvanced.R;

public final class ActivityShareDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a raw view: bind wraps the child found under R.id.include_title with TopviewBinding.bind,
   * so the title's own children are reached through this nested object.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final RecyclerView rvShareDeviceList;

  @NonNull
  public final SmartRefreshLayout srlShareDevice;

  private ActivityShareDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TopviewBinding includeTitle, @NonNull LinearLayout llNoData,
      @NonNull RecyclerView rvShareDeviceList, @NonNull SmartRefreshLayout srlShareDevice) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.llNoData = llNoData;
    this.rvShareDeviceList = rvShareDeviceList;
    this.srlShareDevice = srlShareDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false so it returns the new layout root rather than parent,
    // which bind needs; parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_share_device, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.ll_no_data;
      LinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      id = R.id.rv_share_device_list;
      RecyclerView rvShareDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvShareDeviceList == null) {
        break missingId;
      }

      id = R.id.srl_share_device;
      SmartRefreshLayout srlShareDevice = ViewBindings.findChildViewById(rootView, id);
      if (srlShareDevice == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of any other type throws
      // ClassCastException here, after every lookup has already succeeded.
      return new ActivityShareDeviceBinding((LinearLayout) rootView, binding_includeTitle, llNoData,
          rvShareDeviceList, srlShareDevice);
    }
    // id still holds the lookup that failed; e.g. if ll_no_data is absent, bind breaks with id set
    // to R.id.ll_no_data and the message ends with <package>:id/ll_no_data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
