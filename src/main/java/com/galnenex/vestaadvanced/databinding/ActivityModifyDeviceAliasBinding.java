/*
 * Gives typed access to the activity_modify_device_alias layout: an edit text, a title include and
 * a text view under a NestedScrollView root. The inflate overloads create the tree and hand it to
 * bind, which resolves each required view or throws with the first missing id.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivityModifyDeviceAliasBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatEditText etName;

  /**
   * Nested binding for the included title bar, built from the include's root view.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final AppCompatTextView tvAscertain;

  private ActivityModifyDeviceAliasBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatEditText etName, @NonNull TopviewBinding includeTitle,
      @NonNull AppCompatTextView tvAscertain) {
    this.rootView = rootView;
    this.etName = etName;
    this.includeTitle = includeTitle;
    this.tvAscertain = tvAscertain;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyDeviceAliasBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and the caller must attach it, for
    // example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyDeviceAliasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root; attachToParent set
    // with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.activity_modify_device_alias, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyDeviceAliasBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in this order, so et_name is the id reported when several views are missing.
      AppCompatEditText etName = ViewBindings.findChildViewById(rootView, R.id.et_name);
      if (etName == null) {
        id = R.id.et_name;
        break missingId;
      }

      View include_title = ViewBindings.findChildViewById(rootView, R.id.include_title);
      if (include_title == null) {
        id = R.id.include_title;
        break missingId;
      }
      TopviewBinding binding_includeTitle = TopviewBinding.bind(include_title);

      AppCompatTextView tvAscertain = ViewBindings.findChildViewById(rootView, R.id.tv_ascertain);
      if (tvAscertain == null) {
        id = R.id.tv_ascertain;
        break missingId;
      }

      // The cast assumes the layout root is a NestedScrollView; a different root type throws
      // ClassCastException here.
      return new ActivityModifyDeviceAliasBinding((NestedScrollView) rootView, etName,
          binding_includeTitle, tvAscertain);
    }
    // getResourceName turns the int id into a readable name of the form package:id/tv_ascertain
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
