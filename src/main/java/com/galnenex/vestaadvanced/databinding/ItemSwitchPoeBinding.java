/*
 * Wraps the item_switch_poe layout, whose root is a LinearLayout holding two SwitchCompat widgets
 * and a text view. Both inflate overloads build the view tree and hand its root to bind. bind
 * looks up each child by id and stores it in a public final field. The constructor is private and
 * only bind calls it, so every instance has all of its widgets set and non-null.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ItemSwitchPoeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat scFar;

  @NonNull
  public final SwitchCompat scPoe;

  @NonNull
  public final AppCompatTextView tvNum;

  private ItemSwitchPoeBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat scFar,
      @NonNull SwitchCompat scPoe, @NonNull AppCompatTextView tvNum) {
    this.rootView = rootView;
    this.scFar = scFar;
    this.scPoe = scPoe;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchPoeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated with no layout params from a container, so layout_
    // attributes on the root element of the layout have no effect.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchPoeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the parent only supplies layout params; attaching, when asked
    // for, happens separately below.
    View root = inflater.inflate(R.layout.item_switch_poe, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchPoeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.sc_far;
      // Lookups search below rootView, not the root itself, and run in field order; if both
      // switches are missing the error names sc_far, because the first failure stops the search.
      SwitchCompat scFar = ViewBindings.findChildViewById(rootView, id);
      if (scFar == null) {
        break missingId;
      }

      id = R.id.sc_poe;
      SwitchCompat scPoe = ViewBindings.findChildViewById(rootView, id);
      if (scPoe == null) {
        break missingId;
      }

      id = R.id.tv_num;
      AppCompatTextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      // Even when all three children are found, this cast throws ClassCastException if the bound
      // root is not a LinearLayout.
      return new ItemSwitchPoeBinding((LinearLayout) rootView, scFar, scPoe, tvNum);
    }
    // id still holds the last id assigned before the break, and it is turned into its full
    // resource name (package, type and entry) for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
