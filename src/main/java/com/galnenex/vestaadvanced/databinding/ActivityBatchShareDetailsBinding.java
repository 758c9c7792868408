/*
 * Gives typed access to the activity_batch_share_details layout: a share button, an account text
 * field, the included title bar and a RecyclerView under a RelativeLayout root. inflate builds the
 * tree and passes it to bind, which looks up the four ids in order and either constructs the
 * holder or throws for the first id it cannot find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * Fields are assigned once in the private constructor and are non-null because bind checks each
 * one before calling it.
 */
public final class ActivityBatchShareDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnShare;

  @NonNull
  public final AppCompatEditText etAccount;

  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final RecyclerView rvShareDeviceList;

  private ActivityBatchShareDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnShare, @NonNull AppCompatEditText etAccount,
      @NonNull TopviewBinding includeTitle, @NonNull RecyclerView rvShareDeviceList) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.etAccount = etAccount;
    this.includeTitle = includeTitle;
    this.rvShareDeviceList = rvShareDeviceList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatchShareDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchShareDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_batch_share_details, parent, false);
    // Runs only when requested; inflate above never attaches, so a null parent with attachToParent
    // true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatchShareDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Each break exits to the error path with id left at the failed lookup; control cannot fall
    // off the end of the block because the block ends in a return.
    missingId: {
      id = R.id.btn_share;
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
      // Wrapping comes after the null check so a missing include is reported by its own id.
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.rv_share_device_list;
      RecyclerView rvShareDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvShareDeviceList == null) {
        break missingId;
      }

      return new ActivityBatchShareDetailsBinding((RelativeLayout) rootView, btnShare, etAccount,
          binding_includeTitle, rvShareDeviceList);
    }
    // Gives "package:type/entry", e.g. "com.galnenex.vestaadvanced:id/et_account".
    String missingId = rootView.getResources().getResourceName(id);
    // If only rv_share_device_list is absent, the three earlier lookups pass and id holds
    // R.id.rv_share_device_list when the message is built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
