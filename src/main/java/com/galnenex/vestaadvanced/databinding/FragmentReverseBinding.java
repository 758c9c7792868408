/*
 * Binds the fragment_reverse layout to typed view fields. inflate loads the layout detached,
 * optionally adds it to a parent, then hands the root to bind. bind looks up ten required child
 * views by id in a fixed order. Only when all ten are found does it pass them, with the root, to
 * the private constructor, so every field of a returned instance is non-null. A missing view ends
 * the process with a NullPointerException naming that id, and no partial binding is returned.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

/**
 * Each instance holds the views found at bind time and never changes afterward, since every field
 * is final and set only by the private constructor.
 */
public final class FragmentReverseBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, which narrows the ViewBinding return
   * type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView TvConfirm;

  @NonNull
  public final FrameLayout flHorizontal;

  @NonNull
  public final FrameLayout flNomore;

  @NonNull
  public final FrameLayout flVertical;

  @NonNull
  public final AppCompatImageView ivHorizontal;

  @NonNull
  public final AppCompatImageView ivNomore;

  @NonNull
  public final AppCompatImageView ivVertical;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final LinearLayout ll3;

  /**
   * Only bind calls this, and it passes the views in the same order their ids are checked there.
   */
  private FragmentReverseBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView TvConfirm, @NonNull FrameLayout flHorizontal,
      @NonNull FrameLayout flNomore, @NonNull FrameLayout flVertical,
      @NonNull AppCompatImageView ivHorizontal, @NonNull AppCompatImageView ivNomore,
      @NonNull AppCompatImageView ivVertical, @NonNull LinearLayout ll1, @NonNull LinearLayout ll2,
      @NonNull LinearLayout ll3) {
    this.rootView = rootView;
    this.TvConfirm = TvConfirm;
    this.flHorizontal = flHorizontal;
    this.flNomore = flNomore;
    this.flVertical = flVertical;
    this.ivHorizontal = ivHorizontal;
    this.ivNomore = ivNomore;
    this.ivVertical = ivVertical;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.ll3 = ll3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReverseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed with attach set to false so the inflater can build layout params for the
   * root without adding it; addView then attaches it only on request. When attachToParent is true,
   * parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentReverseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reverse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. Otherwise the cast at construction throws ClassCastException,
   * and that happens only after all ten lookups succeed.
   */
  @NonNull
  public static FragmentReverseBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labeled block and skips the constructor, so control
    // reaches the throw with id still holding the id that failed. For example, if fl_nomore is
    // absent, TvConfirm and flHorizontal are found, id becomes R.id.fl_nomore, the break fires,
    // the message names fl_nomore, and the two views already found are dropped.
    missingId: {
      id = R.id.TvConfirm;
      AppCompatTextView TvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (TvConfirm == null) {
        break missingId;
      }

      id = R.id.fl_horizontal;
      FrameLayout flHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (flHorizontal == null) {
        break missingId;
      }

      id = R.id.fl_nomore;
      FrameLayout flNomore = ViewBindings.findChildViewById(rootView, id);
      if (flNomore == null) {
        break missingId;
      }

      id = R.id.fl_vertical;
      FrameLayout flVertical = ViewBindings.findChildViewById(rootView, id);
      if (flVertical == null) {
        break missingId;
      }

      id = R.id.iv_horizontal;
      AppCompatImageView ivHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (ivHorizontal == null) {
        break missingId;
      }

      id = R.id.iv_nomore;
      AppCompatImageView ivNomore = ViewBindings.findChildViewById(rootView, id);
      if (ivNomore == null) {
        break missingId;
      }

      id = R.id.iv_vertical;
      AppCompatImageView ivVertical = ViewBindings.findChildViewById(rootView, id);
      if (ivVertical == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll2;
      LinearLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.ll3;
      LinearLayout ll3 = ViewBindings.findChildViewById(rootView, id);
      if (ll3 == null) {
        break missingId;
      }

      return new FragmentReverseBinding((LinearLayout) rootView, TvConfirm, flHorizontal, flNomore,
          flVertical, ivHorizontal, ivNomore, ivVertical, ll1, ll2, ll3);
    }
    // This line runs only after a break. getResourceName turns the numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
