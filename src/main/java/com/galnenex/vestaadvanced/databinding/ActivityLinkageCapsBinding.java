/*
 * Gives typed access to the views of the activity_linkage_caps layout: a title include, a
 * RecyclerView, a SwitchCompat and a text view. Both inflate overloads build the view tree from
 * that layout and end in bind. bind looks up each required view by id under the given root, and
 * either returns a binding with every field set or throws naming the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenex.vestaadvanced.R;

public final class ActivityLinkageCapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a TopviewBinding made from the include's root view, so title-bar views are reached
   * through this nested binding.
   */
  @NonNull
  public final TopviewBinding includeTitle;

  @NonNull
  public final RecyclerView linkageRv;

  @NonNull
  public final SwitchCompat scLinkpage;

  @NonNull
  public final AppCompatTextView tvAll;

  private ActivityLinkageCapsBinding(@NonNull LinearLayout rootView,
      @NonNull TopviewBinding includeTitle, @NonNull RecyclerView linkageRv,
      @NonNull SwitchCompat scLinkpage, @NonNull AppCompatTextView tvAll) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.linkageRv = linkageRv;
    this.scLinkpage = scLinkpage;
    this.tvAll = tvAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLinkageCapsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is left detached and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLinkageCapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself; attaching is done by hand
    // below, and true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_linkage_caps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLinkageCapsBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      View include_title;
      include_title = ViewBindings.findChildViewById(rootView, R.id.include_title);
      if (include_title == null) {
        id = R.id.include_title;
        break missingId;
      }
      TopviewBinding binding_includeTitle = TopviewBinding.bind(include_title);

      RecyclerView linkageRv = ViewBindings.findChildViewById(rootView, R.id.linkageRv);
      if (linkageRv == null) {
        id = R.id.linkageRv;
        break missingId;
      }

      SwitchCompat scLinkpage = ViewBindings.findChildViewById(rootView, R.id.sc_linkpage);
      if (scLinkpage == null) {
        id = R.id.sc_linkpage;
        break missingId;
      }

      AppCompatTextView tvAll = ViewBindings.findChildViewById(rootView, R.id.tv_all);
      if (tvAll == null) {
        id = R.id.tv_all;
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the layout root to be a
      // LinearLayout, else a ClassCastException.
      return new ActivityLinkageCapsBinding((LinearLayout) rootView, binding_includeTitle,
          linkageRv, scLinkpage, tvAll);
    }
    // Runs only after a break; for example, if sc_linkpage is absent, the title and RecyclerView
    // are found first and the message ends with a name of the form package:id/sc_linkpage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
