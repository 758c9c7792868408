/*
 * Binds the activity_switch layout, rooted at a LinearLayout, into final references to a search
 * field, a close icon, a no-data container, a RecyclerView inside a SwipeRefreshLayout, and two
 * text views. The inflate overloads create the view tree and pass its root to bind, which resolves
 * the seven children in a fixed order and builds an instance only once all of them are found. When
 * one is absent, bind stops at that id and throws an exception naming it.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivitySwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final RecyclerView rvDeviceList;

  /**
   * An AndroidX SwipeRefreshLayout, whereas the share device binding uses a SmartRefreshLayout for
   * its refresh container.
   */
  @NonNull
  public final SwipeRefreshLayout srlDevice;

  @NonNull
  public final AppCompatTextView tvAdd;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private: only bind creates instances, passing each child after its null check, so every public
   * field is set once and never changes.
   */
  private ActivitySwitchBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText etSearch, @NonNull AppCompatImageView ivClose,
      @NonNull LinearLayout llNoData, @NonNull RecyclerView rvDeviceList,
      @NonNull SwipeRefreshLayout srlDevice, @NonNull AppCompatTextView tvAdd,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivClose = ivClose;
    this.llNoData = llNoData;
    this.rvDeviceList = rvDeviceList;
    this.srlDevice = srlDevice;
    this.tvAdd = tvAdd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so it returns the inflated root rather than parent,
    // which is what bind expects.
    View root = inflater.inflate(R.layout.activity_switch, parent, false);
    // Precondition: attachToParent true needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.et_search;
      // findChildViewById looks only at the views under the root, not at the root itself.
      AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_no_data;
      LinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      id = R.id.rv_device_list;
      RecyclerView rvDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      id = R.id.srl_device;
      SwipeRefreshLayout srlDevice = ViewBindings.findChildViewById(rootView, id);
      if (srlDevice == null) {
        break missingId;
      }

      id = R.id.tv_add;
      AppCompatTextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivitySwitchBinding((LinearLayout) rootView, etSearch, ivClose, llNoData,
          rvDeviceList, srlDevice, tvAdd, tvTitle);
    }
    // id holds the failed lookup; e.g. with et_search through srl_device present but tv_add
    // absent, the message ends with <package>:id/tv_add and tv_title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
