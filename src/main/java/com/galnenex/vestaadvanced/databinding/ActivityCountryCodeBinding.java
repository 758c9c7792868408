/*
 * Binds the country-code layout, whose root LinearLayout is itself exposed as a field beside the
 * back button, list, filter field, side bar and title views. inflate creates the layout, attaches
 * it if asked, and hands it to bind. bind checks the seven child ids in a fixed order and
 * constructs the binding only when all are found. The first absent id is turned into its resource
 * name and reported in a NullPointerException, so no binding object is ever returned with a null
 * field.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minelia.vss.widget.ClearEditText;
import com.minelia.vss.widget.SideBar;
import com.galnenex.vestaadvanced.R;

public final class ActivityCountryCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView and getRoot(); bind takes it straight from the root
   * instead of searching for it, so no id lookup can fail for it.
   */
  @NonNull
  public final LinearLayout activityCountryCode;

  @NonNull
  public final ImageView btnBackCountry;

  @NonNull
  public final ListView countryLvcountry;

  @NonNull
  public final TextView dialog;

  /**
   * The lookups below assign these widgets by type only; a view with the right id but a different
   * class throws ClassCastException inside bind.
   */
  @NonNull
  public final ClearEditText filterEdit;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final SideBar sidrbar;

  @NonNull
  public final TextView tvTitle;

  private ActivityCountryCodeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityCountryCode, @NonNull ImageView btnBackCountry,
      @NonNull ListView countryLvcountry, @NonNull TextView dialog,
      @NonNull ClearEditText filterEdit, @NonNull RelativeLayout rlTop, @NonNull SideBar sidrbar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.activityCountryCode = activityCountryCode;
    this.btnBackCountry = btnBackCountry;
    this.countryLvcountry = countryLvcountry;
    this.dialog = dialog;
    this.filterEdit = filterEdit;
    this.rlTop = rlTop;
    this.sidrbar = sidrbar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountryCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is done explicitly below, and
    // true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.activity_country_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCountryCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any child lookup, so a root of the wrong class fails with
      // ClassCastException before a missing child could be reported.
      LinearLayout activityCountryCode = (LinearLayout) rootView;

      id = R.id.btn_back_country;
      ImageView btnBackCountry = ViewBindings.findChildViewById(rootView, id);
      if (btnBackCountry == null) {
        break missingId;
      }

      id = R.id.country_lvcountry;
      ListView countryLvcountry = ViewBindings.findChildViewById(rootView, id);
      if (countryLvcountry == null) {
        break missingId;
      }

      id = R.id.dialog;
      TextView dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.filter_edit;
      ClearEditText filterEdit = ViewBindings.findChildViewById(rootView, id);
      if (filterEdit == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.sidrbar;
      SideBar sidrbar = ViewBindings.findChildViewById(rootView, id);
      if (sidrbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityCountryCodeBinding((LinearLayout) rootView, activityCountryCode,
          btnBackCountry, countryLvcountry, dialog, filterEdit, rlTop, sidrbar, tvTitle);
    }
    // getResourceName gives the full package:type/entry name of the id left by the failed lookup;
    // for example, when only filter_edit is absent, that entry ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
