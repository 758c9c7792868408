/*
 * Gives typed access to the views of the choose-user-list layout instead of repeated id lookups.
 * Both inflate overloads end in bind. bind finds each required child by id, wraps the included
 * title through TopviewBinding.bind, and only then builds the object. A missing view stops it with
 * a NullPointerException naming that view's resource.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivityChooseUserListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as RelativeLayout because bind casts the
   * inflated root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a nested binding rather than a raw view, so the title's own children are reached through
   * this field.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final LinearLayout llShareUserList;

  @NonNull
  public final RecyclerView rvShareUserList;

  private ActivityChooseUserListBinding(@NonNull RelativeLayout rootView,
      @NonNull TopviewBinding includeTitle, @NonNull LinearLayout llNoData,
      @NonNull LinearLayout llShareUserList, @NonNull RecyclerView rvShareUserList) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.llNoData = llNoData;
    this.llShareUserList = llShareUserList;
    this.rvShareUserList = rvShareUserList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still build layout
    // parameters from it, and attaching happens by hand below; passing true for attachToParent
    // needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_choose_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseUserListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it naming the absent view; if only
    // ll_no_data is missing, id still holds R.id.ll_no_data when control reaches the throw.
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

      id = R.id.ll_share_user_list;
      LinearLayout llShareUserList = ViewBindings.findChildViewById(rootView, id);
      if (llShareUserList == null) {
        break missingId;
      }

      id = R.id.rv_share_user_list;
      RecyclerView rvShareUserList = ViewBindings.findChildViewById(rootView, id);
      if (rvShareUserList == null) {
        break missingId;
      }

      return new ActivityChooseUserListBinding((RelativeLayout) rootView, binding_includeTitle,
          llNoData, llShareUserList, rvShareUserList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
