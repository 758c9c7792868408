/*
 * Binds the layout fragment_network_configuration to an object holding its root LinearLayout, an
 * AppCompatTextView and a MyBGAProgressBar. Both inflate overloads end in bind, which finds
 * TvProgress and then progress_bar under the root. If either is not found, bind throws with that
 * view's id, so an instance always has both fields set.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minelia.vss.view.MyBGAProgressBar;
import com.galnenex.vestaadvanced.R;

public final class FragmentNetworkConfigurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView TvProgress;

  @NonNull
  public final MyBGAProgressBar progressBar;

  private FragmentNetworkConfigurationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView TvProgress, @NonNull MyBGAProgressBar progressBar) {
    this.rootView = rootView;
    this.TvProgress = TvProgress;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false during inflation, so the parent only supplies layout params and addView
    // does the attaching. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_network_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkConfigurationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // The search order is TvProgress, then progress_bar. If TvProgress is found but progress_bar
    // is not, id ends as R.id.progress_bar.
    missingId: {
      id = R.id.TvProgress;
      AppCompatTextView TvProgress = ViewBindings.findChildViewById(rootView, id);
      if (TvProgress == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The generic lookup returns the view as MyBGAProgressBar; a view of an unrelated class
      // under this id would throw ClassCastException rather than break out.
      MyBGAProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentNetworkConfigurationBinding((LinearLayout) rootView, TvProgress,
          progressBar);
    }
    // The id of the failed lookup is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
