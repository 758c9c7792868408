/*
 * Wraps the item_switch_state layout: a LinearLayout root holding two AppCompatImageView children
 * and one AppCompatTextView. inflate turns the layout resource into views, may add the root to a
 * parent, and always finishes in bind. bind finds each child by id, in the order the fields are
 * declared, and passes them with the cast root to the private constructor. The fields are final
 * and public, so callers read and change the widgets directly, but the binding can never be
 * pointed at other views.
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

import com.galnenex.vestaadvanced.R;

public final class ItemSwitchStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivStateLogo;

  @NonNull
  public final AppCompatImageView ivStatePoe;

  @NonNull
  public final AppCompatTextView tvStateText;

  private ItemSwitchStateBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivStateLogo, @NonNull AppCompatImageView ivStatePoe,
      @NonNull AppCompatTextView tvStateText) {
    this.rootView = rootView;
    this.ivStateLogo = ivStateLogo;
    this.ivStatePoe = ivStatePoe;
    this.tvStateText = tvStateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchStateBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the inflated root gets no layout params, and the caller must add it
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params suited to that parent without
    // adding it; an addView call below does that when requested.
    View root = inflater.inflate(R.layout.item_switch_state, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchStateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.iv_state_logo;
      // The search covers views below rootView only; iv_state_logo is checked first, so a layout
      // lacking every child reports that id.
      AppCompatImageView ivStateLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivStateLogo == null) {
        break missingId;
      }

      id = R.id.iv_state_poe;
      AppCompatImageView ivStatePoe = ViewBindings.findChildViewById(rootView, id);
      if (ivStatePoe == null) {
        break missingId;
      }

      id = R.id.tv_state_text;
      AppCompatTextView tvStateText = ViewBindings.findChildViewById(rootView, id);
      if (tvStateText == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException on any other root type, after all
      // three lookups have already succeeded.
      return new ItemSwitchStateBinding((LinearLayout) rootView, ivStateLogo, ivStatePoe,
          tvStateText);
    }
    // Reached only through a break, so id names the view that was not found; its full resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
