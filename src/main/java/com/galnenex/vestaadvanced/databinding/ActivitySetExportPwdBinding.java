/*
 * Gives typed access to the activity_set_export_pwd layout: an image view, a LinearLayout, an edit
 * text, a title include and a text view under a LinearLayout root. Both inflate overloads create
 * the tree and end in bind. bind looks up each required view in order and either returns a binding
 * with every field set or throws a NullPointerException naming the first id it could not find.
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

public final class ActivitySetExportPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named exactly as the layout id IvSwitchPwdVisable, the same id spelling used by the
   * activity_modify_pwd binding.
   */
  @NonNull
  public final AppCompatImageView IvSwitchPwdVisable;

  @NonNull
  public final LinearLayout LlSwitchPwdVisable0;

  @NonNull
  public final AppCompatEditText etPwd;

  /**
   * Title bar reached through a nested TopviewBinding built from the include's root view.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final AppCompatTextView tvTips;

  private ActivitySetExportPwdBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView IvSwitchPwdVisable, @NonNull LinearLayout LlSwitchPwdVisable0,
      @NonNull AppCompatEditText etPwd, @NonNull TopviewBinding includeTitle,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.IvSwitchPwdVisable = IvSwitchPwdVisable;
    this.LlSwitchPwdVisable0 = LlSwitchPwdVisable0;
    this.etPwd = etPwd;
    this.includeTitle = includeTitle;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetExportPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is returned detached and the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetExportPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back directly; with attachToParent true the
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_set_export_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetExportPwdBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      AppCompatImageView IvSwitchPwdVisable = ViewBindings.findChildViewById(rootView, R.id.IvSwitchPwdVisable);
      if (IvSwitchPwdVisable == null) {
        id = R.id.IvSwitchPwdVisable;
        break missingId;
      }

      LinearLayout LlSwitchPwdVisable0 = ViewBindings.findChildViewById(rootView, R.id.LlSwitchPwdVisable0);
      if (LlSwitchPwdVisable0 == null) {
        id = R.id.LlSwitchPwdVisable0;
        break missingId;
      }

      // Typed as AppCompatEditText here, while the activity_modify_pwd binding uses plain
      // EditText, because each field follows its own layout's tag.
      AppCompatEditText etPwd = ViewBindings.findChildViewById(rootView, R.id.etPwd);
      if (etPwd == null) {
        id = R.id.etPwd;
        break missingId;
      }

      View include_title = ViewBindings.findChildViewById(rootView, R.id.include_title);
      if (include_title == null) {
        id = R.id.include_title;
        break missingId;
      }
      TopviewBinding binding_includeTitle = TopviewBinding.bind(include_title);

      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, R.id.tv_tips);
      if (tvTips == null) {
        id = R.id.tv_tips;
        break missingId;
      }

      // All five lookups have succeeded here; the cast throws ClassCastException if the layout
      // root is not a LinearLayout.
      return new ActivitySetExportPwdBinding((LinearLayout) rootView, IvSwitchPwdVisable,
          LlSwitchPwdVisable0, etPwd, binding_includeTitle, tvTips);
    }
    // Runs only after a break; for example, a missing tv_tips is found missing after the other
    // four views, and the message ends with a name of the form package:id/tv_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
