/*
 * Turns the activity_add_export_device layout into a typed holder of its views. inflate builds the
 * view tree without attaching it, adds it to a parent only on request, and hands the root to bind.
 * bind looks up five required children by id in a fixed order and either builds the holder or
 * throws, naming the first child it could not find.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * Only bind calls the private constructor, so every public field holds a view that was found; the
 * title bar is held as a TopviewBinding over the included view.
 */
public final class ActivityAddExportDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final RecyclerView rvShareDeviceList;

  private ActivityAddExportDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull AppCompatEditText etSearch,
      @NonNull TopviewBinding includeTitle, @NonNull LinearLayout llNoData,
      @NonNull RecyclerView rvShareDeviceList) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etSearch = etSearch;
    this.includeTitle = includeTitle;
    this.llNoData = llNoData;
    this.rvShareDeviceList = rvShareDeviceList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddExportDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddExportDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the parent shape the root's layout params,
    // while the addView below alone decides attachment; attachToParent true with a null parent
    // fails at that addView.
    View root = inflater.inflate(R.layout.activity_add_export_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddExportDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.btn_next;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_search;
      AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The include is wrapped only once it is found, so its absence reports include_title instead
      // of failing inside TopviewBinding.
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

      // The cast expects a RelativeLayout root; any other root type ends in ClassCastException
      // rather than the missing-view error.
      return new ActivityAddExportDeviceBinding((RelativeLayout) rootView, btnNext, etSearch,
          binding_includeTitle, llNoData, rvShareDeviceList);
    }
    // Gives "package:type/entry", e.g. "com.galnenex.vestaadvanced:id/et_search".
    String missingId = rootView.getResources().getResourceName(id);
    // If btn_next and et_search exist but ll_no_data does not, id still holds R.id.ll_no_data, so
    // the message names that view and the later lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
