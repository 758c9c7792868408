/*
 * Wraps the topview layout, a FrameLayout root with two image views and two text views. inflate
 * produces the view tree from the resource, optionally attaches it, and passes the root to bind.
 * bind finds all four children by id in a fixed order and hands them with the root to the private
 * constructor. Callers use the public final fields for the widgets and getRoot for the
 * FrameLayout; no instance exists with a child missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class TopviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivEnd;

  @NonNull
  public final AppCompatTextView tvEnd;

  @NonNull
  public final AppCompatTextView tvTitle;

  private TopviewBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivEnd, @NonNull AppCompatTextView tvEnd,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivEnd = ivEnd;
    this.tvEnd = tvEnd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root carries no layout params, and the caller must add it to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params even though attach is false; attaching is left to the
    // addView call below.
    View root = inflater.inflate(R.layout.topview, parent, false);
    if (attachToParent) {
      // This throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.iv_close;
      // Lookups search only below the root and stop at the first failure, in the order iv_close,
      // iv_end, tv_end, tv_title; if both end views are missing, iv_end is the one reported.
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_end;
      AppCompatImageView ivEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivEnd == null) {
        break missingId;
      }

      id = R.id.tv_end;
      AppCompatTextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting to FrameLayout throws ClassCastException if the root is another type, after all
      // four lookups have succeeded.
      return new TopviewBinding((FrameLayout) rootView, ivClose, ivEnd, tvEnd, tvTitle);
    }
    // id holds the failed lookup's id at this point; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
