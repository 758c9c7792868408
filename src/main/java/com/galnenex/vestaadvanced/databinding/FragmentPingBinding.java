/*
 * Binds the layout fragment_ping to an object holding its root ConstraintLayout and one
 * AppCompatTextView named tvresult. Both inflate overloads pass the inflated root to bind, which
 * throws if tvresult is not found. So an instance always has the text view set.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class FragmentPingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvresult;

  private FragmentPingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvresult) {
    this.rootView = rootView;
    this.tvresult = tvresult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation, so the parent only provides layout params. The explicit
    // addView attaches the root and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPingBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // With a single lookup, a break always means tvresult is absent under the root.
    missingId: {
      id = R.id.tvresult;
      AppCompatTextView tvresult = ViewBindings.findChildViewById(rootView, id);
      if (tvresult == null) {
        break missingId;
      }

      // Unlike the LinearLayout roots bound elsewhere, this layout's root must be a
      // ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentPingBinding((ConstraintLayout) rootView, tvresult);
    }
    // The resource name of tvresult is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
