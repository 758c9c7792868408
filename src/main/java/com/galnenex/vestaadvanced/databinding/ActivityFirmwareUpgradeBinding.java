/*
 * Binds the views of a layout whose root is a LinearLayout holding an included title, four line
 * images, three step images, a tips container, a ProgressSeek and two text views. The two inflate
 * overloads build the tree and call bind, and bind checks the twelve ids one by one in declaration
 * order. The title include is turned into a nested binding as soon as its root is found. A single
 * missing id aborts the whole bind, and that id's resource name goes into the exception, so every
 * view listed here must be present in the layout for the screen to open.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minelia.vss.view.ProgressSeek;
import com.galnenex.vestaadvanced.R;

/**
 * ViewBinding for com.galnenex.vestaadvanced.R.layout.activity_firmware_upgrade;
 */
@SuppressWarnings({"unused","UnusedReturnValue"})
public final class ActivityFirmwareUpgradeBinding implements ViewBinding {
  // Returned by getRoot, and the only field not public.
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopviewBinding includeTitle;

  // Each of the four line images has its own field, and callers address them individually by name.
  @NonNull
  public final AppCompatImageView ivLineFirst1;

  @NonNull
  public final AppCompatImageView ivLineFirst2;

  @NonNull
  public final AppCompatImageView ivLineSecond1;

  @NonNull
  public final AppCompatImageView ivLineSecond2;

  // The three step images are separate fields in the same way, set in the order first, second,
  // third.
  @NonNull
  public final AppCompatImageView ivStepFirst;

  @NonNull
  public final AppCompatImageView ivStepSecond;

  @NonNull
  public final AppCompatImageView ivStepThird;

  @NonNull
  public final LinearLayout llTipsContainer;

  // Typed as the ProgressSeek class from an outside package. The layout must declare that exact
  // class or a subclass under ps_download for bind to succeed.
  @NonNull
  public final ProgressSeek psDownload;

  @NonNull
  public final AppCompatTextView tvTips;

  @NonNull
  public final AppCompatTextView tvTipsText;

  // Private, so bind is the only path that creates an instance, and it passes all twelve
  // references in lookup order after the root.
  private ActivityFirmwareUpgradeBinding(@NonNull LinearLayout rootView,
      @NonNull TopviewBinding includeTitle, @NonNull AppCompatImageView ivLineFirst1,
      @NonNull AppCompatImageView ivLineFirst2, @NonNull AppCompatImageView ivLineSecond1,
      @NonNull AppCompatImageView ivLineSecond2, @NonNull AppCompatImageView ivStepFirst,
      @NonNull AppCompatImageView ivStepSecond, @NonNull AppCompatImageView ivStepThird,
      @NonNull LinearLayout llTipsContainer, @NonNull ProgressSeek psDownload,
      @NonNull AppCompatTextView tvTips, @NonNull AppCompatTextView tvTipsText) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivLineFirst1 = ivLineFirst1;
    this.ivLineFirst2 = ivLineFirst2;
    this.ivLineSecond1 = ivLineSecond1;
    this.ivLineSecond2 = ivLineSecond2;
    this.ivStepFirst = ivStepFirst;
    this.ivStepSecond = ivStepSecond;
    this.ivStepThird = ivStepThird;
    this.llTipsContainer = llTipsContainer;
    this.psDownload = psDownload;
    this.tvTips = tvTips;
    this.tvTipsText = tvTipsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller adds the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters, and the attach flag is handled
    // separately below. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_firmware_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    // Leaving this block by break means a lookup failed. The value in id at that point decides
    // which name the exception reports.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The include is bound immediately after its root is found, before the line and step images
      // are searched.
      TopviewBinding binding_includeTitle = TopviewBinding.bind(includeTitle);

      id = R.id.iv_line_first1;
      AppCompatImageView ivLineFirst1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLineFirst1 == null) {
        break missingId;
      }

      id = R.id.iv_line_first2;
      AppCompatImageView ivLineFirst2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLineFirst2 == null) {
        break missingId;
      }

      id = R.id.iv_line_second1;
      AppCompatImageView ivLineSecond1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLineSecond1 == null) {
        break missingId;
      }

      id = R.id.iv_line_second2;
      AppCompatImageView ivLineSecond2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLineSecond2 == null) {
        break missingId;
      }

      id = R.id.iv_step_first;
      AppCompatImageView ivStepFirst = ViewBindings.findChildViewById(rootView, id);
      if (ivStepFirst == null) {
        break missingId;
      }

      id = R.id.iv_step_second;
      AppCompatImageView ivStepSecond = ViewBindings.findChildViewById(rootView, id);
      if (ivStepSecond == null) {
        break missingId;
      }

      id = R.id.iv_step_third;
      AppCompatImageView ivStepThird = ViewBindings.findChildViewById(rootView, id);
      if (ivStepThird == null) {
        break missingId;
      }

      id = R.id.ll_tips_container;
      LinearLayout llTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTipsContainer == null) {
        break missingId;
      }

      id = R.id.ps_download;
      // findChildViewById is generic, so the result is cast to ProgressSeek at this assignment. A
      // view of a different class under this id would throw a ClassCastException here instead of
      // reaching the missing-view path.
      ProgressSeek psDownload = ViewBindings.findChildViewById(rootView, id);
      if (psDownload == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_tips_text;
      AppCompatTextView tvTipsText = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsText == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null, and the root is cast to
      // LinearLayout at this point.
      return new ActivityFirmwareUpgradeBinding((LinearLayout) rootView, binding_includeTitle,
          ivLineFirst1, ivLineFirst2, ivLineSecond1, ivLineSecond2, ivStepFirst, ivStepSecond,
          ivStepThird, llTipsContainer, psDownload, tvTips, tvTipsText);
    }
    // With id ps_download missing, for instance, the message carries the full resource name for
    // ps_download.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
