/*
 * Binds the activity_bind_switch layout, a LinearLayout holding two text fields, two image views
 * and two text views, to typed fields. It has no included layout, so bind does six plain id
 * lookups in order, returning a holder when all succeed and otherwise throwing a
 * NullPointerException that names the first absent id. inflate just builds the tree and delegates
 * to bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * The private constructor is reached only from bind, so each public field is set to a found view
 * and never reassigned.
 */
public final class ActivityBindSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etName;

  @NonNull
  public final AppCompatEditText etSn;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivScan;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ActivityBindSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText etName, @NonNull AppCompatEditText etSn,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivScan,
      @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.etName = etName;
    this.etSn = etSn;
    this.ivClose = ivClose;
    this.ivScan = ivScan;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; the addView branch below adds the root
    // when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_bind_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindSwitchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Any failed lookup breaks out with id still set to that lookup, skipping the return.
    missingId: {
      id = R.id.et_name;
      AppCompatEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_sn;
      AppCompatEditText etSn = ViewBindings.findChildViewById(rootView, id);
      if (etSn == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      AppCompatImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting assumes a LinearLayout root; a different type throws ClassCastException instead of
      // the missing-view message.
      return new ActivityBindSwitchBinding((LinearLayout) rootView, etName, etSn, ivClose, ivScan,
          tvConfirm, tvTitle);
    }
    // Gives "package:type/entry", e.g. "com.galnenex.vestaadvanced:id/et_sn".
    String missingId = rootView.getResources().getResourceName(id);
    // Should only tv_title be absent, the five lookups before it pass and id is R.id.tv_title, so
    // the message ends with id/tv_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
