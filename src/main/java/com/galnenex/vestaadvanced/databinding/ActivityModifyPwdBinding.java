/*
 * Gives typed access to the activity_modify_pwd layout: three EditText fields, three image views,
 * three LinearLayouts, three text views and a title include under a LinearLayout root. The inflate
 * overloads create the tree and both end in bind. bind resolves the thirteen lookups in a fixed
 * order and either returns a binding with every field set or throws naming the first missing id.
 * Field names follow the layout ids: ids already written in camel case, such as IvSwitchPwdVisable
 * or etNew, keep their exact spelling, while include_title becomes includeTitle, so renaming an id
 * in the layout renames the field.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivityModifyPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The capitalised field names come straight from the layout ids, so code using these fields must
   * match that spelling.
   */
  @NonNull
  public final AppCompatImageView IvSwitchPwdVisable;

  @NonNull
  public final AppCompatImageView IvSwitchPwdVisable1;

  @NonNull
  public final AppCompatImageView IvSwitchPwdVisable2;

  @NonNull
  public final LinearLayout LlSwitchPwdVisable0;

  @NonNull
  public final LinearLayout LlSwitchPwdVisable1;

  @NonNull
  public final LinearLayout LlSwitchPwdVisable2;

  /**
   * Plain EditText fields, unlike the AppCompat views elsewhere, because the field type follows
   * the tag used in the layout.
   */
  @NonNull
  public final EditText etNew;

  @NonNull
  public final EditText etNewConfirm;

  @NonNull
  public final EditText etOld;

  /**
   * Title bar reached through a nested TopviewBinding built from the include's root view.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final AppCompatTextView tv0;

  @NonNull
  public final AppCompatTextView tv1;

  @NonNull
  public final AppCompatTextView tv2;

  /**
   * Private, so every instance comes from bind after all thirteen lookups have returned non-null.
   */
  private ActivityModifyPwdBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView IvSwitchPwdVisable,
      @NonNull AppCompatImageView IvSwitchPwdVisable1,
      @NonNull AppCompatImageView IvSwitchPwdVisable2, @NonNull LinearLayout LlSwitchPwdVisable0,
      @NonNull LinearLayout LlSwitchPwdVisable1, @NonNull LinearLayout LlSwitchPwdVisable2,
      @NonNull EditText etNew, @NonNull EditText etNewConfirm, @NonNull EditText etOld,
      @NonNull TopviewBinding includeTitle, @NonNull AppCompatTextView tv0,
      @NonNull AppCompatTextView tv1, @NonNull AppCompatTextView tv2) {
    this.rootView = rootView;
    this.IvSwitchPwdVisable = IvSwitchPwdVisable;
    this.IvSwitchPwdVisable1 = IvSwitchPwdVisable1;
    this.IvSwitchPwdVisable2 = IvSwitchPwdVisable2;
    this.LlSwitchPwdVisable0 = LlSwitchPwdVisable0;
    this.LlSwitchPwdVisable1 = LlSwitchPwdVisable1;
    this.LlSwitchPwdVisable2 = LlSwitchPwdVisable2;
    this.etNew = etNew;
    this.etNewConfirm = etNewConfirm;
    this.etOld = etOld;
    this.includeTitle = includeTitle;
    this.tv0 = tv0;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root comes back detached for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation so the layout root itself is returned; attachToParent true
    // with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_modify_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPwdBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      // Lookups follow the field order, so IvSwitchPwdVisable is reported first when several views
      // are missing.
      AppCompatImageView IvSwitchPwdVisable = ViewBindings.findChildViewById(rootView, R.id.IvSwitchPwdVisable);
      if (IvSwitchPwdVisable == null) {
        id = R.id.IvSwitchPwdVisable;
        break missingId;
      }

      AppCompatImageView IvSwitchPwdVisable1 = ViewBindings.findChildViewById(rootView, R.id.IvSwitchPwdVisable1);
      if (IvSwitchPwdVisable1 == null) {
        id = R.id.IvSwitchPwdVisable1;
        break missingId;
      }

      AppCompatImageView IvSwitchPwdVisable2 = ViewBindings.findChildViewById(rootView, R.id.IvSwitchPwdVisable2);
      if (IvSwitchPwdVisable2 == null) {
        id = R.id.IvSwitchPwdVisable2;
        break missingId;
      }

      LinearLayout LlSwitchPwdVisable0 = ViewBindings.findChildViewById(rootView, R.id.LlSwitchPwdVisable0);
      if (LlSwitchPwdVisable0 == null) {
        id = R.id.LlSwitchPwdVisable0;
        break missingId;
      }

      LinearLayout LlSwitchPwdVisable1 = ViewBindings.findChildViewById(rootView, R.id.LlSwitchPwdVisable1);
      if (LlSwitchPwdVisable1 == null) {
        id = R.id.LlSwitchPwdVisable1;
        break missingId;
      }

      LinearLayout LlSwitchPwdVisable2 = ViewBindings.findChildViewById(rootView, R.id.LlSwitchPwdVisable2);
      if (LlSwitchPwdVisable2 == null) {
        id = R.id.LlSwitchPwdVisable2;
        break missingId;
      }

      EditText etNew = ViewBindings.findChildViewById(rootView, R.id.etNew);
      if (etNew == null) {
        id = R.id.etNew;
        break missingId;
      }

      EditText etNewConfirm = ViewBindings.findChildViewById(rootView, R.id.etNewConfirm);
      if (etNewConfirm == null) {
        id = R.id.etNewConfirm;
        break missingId;
      }

      EditText etOld = ViewBindings.findChildViewById(rootView, R.id.etOld);
      if (etOld == null) {
        id = R.id.etOld;
        break missingId;
      }

      // The include is found by its include id and its root view handed to TopviewBinding.bind.
      View include_title = ViewBindings.findChildViewById(rootView, R.id.include_title);
      if (include_title == null) {
        id = R.id.include_title;
        break missingId;
      }
      TopviewBinding binding_includeTitle = TopviewBinding.bind(include_title);

      AppCompatTextView tv0 = ViewBindings.findChildViewById(rootView, R.id.tv0);
      if (tv0 == null) {
        id = R.id.tv0;
        break missingId;
      }

      AppCompatTextView tv1 = ViewBindings.findChildViewById(rootView, R.id.tv1);
      if (tv1 == null) {
        id = R.id.tv1;
        break missingId;
      }

      AppCompatTextView tv2 = ViewBindings.findChildViewById(rootView, R.id.tv2);
      if (tv2 == null) {
        id = R.id.tv2;
        break missingId;
      }

      // Argument order must match the constructor's parameter order; the cast requires the layout
      // root to be a LinearLayout.
      return new ActivityModifyPwdBinding((LinearLayout) rootView, IvSwitchPwdVisable,
          IvSwitchPwdVisable1, IvSwitchPwdVisable2, LlSwitchPwdVisable0, LlSwitchPwdVisable1,
          LlSwitchPwdVisable2, etNew, etNewConfirm, etOld, binding_includeTitle, tv0, tv1, tv2);
    }
    // Runs only after a break; for example, if etNewConfirm is absent, the six views checked
    // before it and etNew are found, and the message ends with a name of the form
    // package:id/etNewConfirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
