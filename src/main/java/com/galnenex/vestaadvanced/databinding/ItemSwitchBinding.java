/*
 * Binds the item_switch layout and exposes seven required children, including two RecyclerViews,
 * as typed final fields on a LinearLayout root. The inflate overloads create the tree and delegate
 * to bind. bind resolves the children in a fixed order and builds the object only when all seven
 * exist. The binding only finds these views: it sets no adapter or layout manager on either
 * RecyclerView, so callers must configure both before any rows appear.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ItemSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor and stays non-null for the life of the
   * binding.
   */
  @NonNull
  public final AppCompatImageView ivEditName;

  /**
   * Found by id but left unconfigured; rvLan and rvWan are separate lists that each need their own
   * adapter from the caller.
   */
  @NonNull
  public final RecyclerView rvLan;

  @NonNull
  public final RecyclerView rvWan;

  @NonNull
  public final AppCompatTextView tvDelete;

  @NonNull
  public final AppCompatTextView tvMac;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvSn;

  /**
   * Private so that instances come only through bind, which has already rejected any missing
   * child.
   */
  private ItemSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivEditName, @NonNull RecyclerView rvLan,
      @NonNull RecyclerView rvWan, @NonNull AppCompatTextView tvDelete,
      @NonNull AppCompatTextView tvMac, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvSn) {
    this.rootView = rootView;
    this.ivEditName = ivEditName;
    this.rvLan = rvLan;
    this.rvWan = rvWan;
    this.tvDelete = tvDelete;
    this.tvMac = tvMac;
    this.tvName = tvName;
    this.tvSn = tvSn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no container-specific layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching is done explicitly below when requested.
    View root = inflater.inflate(R.layout.item_switch, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    // If rv_wan and tv_sn are both missing, the exception names rv_wan, because it is looked up
    // third and tv_sn last.
    missingId: {
      id = R.id.iv_edit_name;
      AppCompatImageView ivEditName = ViewBindings.findChildViewById(rootView, id);
      if (ivEditName == null) {
        break missingId;
      }

      // The result is cast to RecyclerView on assignment, so a view of another type under rv_lan
      // throws ClassCastException instead of reaching the break.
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

      id = R.id.tv_delete;
      AppCompatTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_mac;
      AppCompatTextView tvMac = ViewBindings.findChildViewById(rootView, id);
      if (tvMac == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_sn;
      AppCompatTextView tvSn = ViewBindings.findChildViewById(rootView, id);
      if (tvSn == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; the root cast assumes item_switch's root
      // element is a LinearLayout.
      return new ItemSwitchBinding((LinearLayout) rootView, ivEditName, rvLan, rvWan, tvDelete,
          tvMac, tvName, tvSn);
    }
    // id still holds the failing lookup's value, and getResourceName renders it as
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
