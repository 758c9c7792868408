/*
 * Wraps the dialog layout dlg_change_domain in an object that holds its root LinearLayout and five
 * child views, so callers look each view up only once. Both inflate overloads end in bind, and
 * callers can also call bind directly on a view they inflated themselves. bind checks the children
 * in a fixed order and throws on the first one that is absent, so any instance it returns has
 * every field set.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class DlgChangeDomainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView delClearName;

  @NonNull
  public final EditText etNewName;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DlgChangeDomainBinding(@NonNull LinearLayout rootView, @NonNull ImageView delClearName,
      @NonNull EditText etNewName, @NonNull TextView textViewName, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.delClearName = delClearName;
    this.etNewName = etNewName;
    this.textViewName = textViewName;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgChangeDomainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is not attached
    // anywhere; the caller has to add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgChangeDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach, so the parent only supplies layout params here and
    // the addView below is the single place the root is attached. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dlg_change_domain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgChangeDomainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // id is set before each search, so after a break it names the view that was not found. For
    // example, if del_clear_name is found but et_new_name is not, id holds R.id.et_new_name and
    // the three later views are never searched.
    missingId: {
      id = R.id.del_clear_name;
      ImageView delClearName = ViewBindings.findChildViewById(rootView, id);
      if (delClearName == null) {
        break missingId;
      }

      id = R.id.et_new_name;
      EditText etNewName = ViewBindings.findChildViewById(rootView, id);
      if (etNewName == null) {
        break missingId;
      }

      id = R.id.textView_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a root of any other type throws
      // ClassCastException here instead of the missing-view error.
      return new DlgChangeDomainBinding((LinearLayout) rootView, delClearName, etNewName,
          textViewName, tvCancel, tvConfirm);
    }
    // getResourceName returns the package:type/entry form, so the message ends with something like
    // id/et_new_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
