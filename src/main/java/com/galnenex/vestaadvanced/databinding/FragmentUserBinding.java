/*
 * Binds the fragment_user layout to typed fields, including a CircleImageView avatar from a
 * separate view package. inflate loads the layout without attaching it, adds it to the parent only
 * when requested, and hands the root to bind. bind resolves eleven required child views in order
 * and passes them, with the root, to the private constructor only if all are present. The first
 * absent view aborts binding with a NullPointerException naming its id.
 */
package com.galnenex.vestaadvanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.minelia.vss.view.CircleImageView;
import com.galnenex.vestaadvanced.R;

/**
 * Instances are built only by bind, and their final fields stay fixed to the views found at that
 * time.
 */
public final class FragmentUserBinding implements ViewBinding {
  /**
   * getRoot returns this field, typed as LinearLayout rather than the plain View the interface
   * declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final LinearLayout llAlbum;

  @NonNull
  public final LinearLayout llDeviceExport;

  @NonNull
  public final LinearLayout llDeviceShare;

  @NonNull
  public final LinearLayout llFavorites;

  @NonNull
  public final RelativeLayout rlAbout;

  @NonNull
  public final RelativeLayout rlHelp;

  @NonNull
  public final RelativeLayout rlLogin;

  @NonNull
  public final RelativeLayout rlSet;

  @NonNull
  public final RelativeLayout rlTools;

  @NonNull
  public final AppCompatTextView tvUserName;

  /**
   * The arguments arrive in the order bind checks their ids, and each has already passed a null
   * check.
   */
  private FragmentUserBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView ivAvatar,
      @NonNull LinearLayout llAlbum, @NonNull LinearLayout llDeviceExport,
      @NonNull LinearLayout llDeviceShare, @NonNull LinearLayout llFavorites,
      @NonNull RelativeLayout rlAbout, @NonNull RelativeLayout rlHelp,
      @NonNull RelativeLayout rlLogin, @NonNull RelativeLayout rlSet,
      @NonNull RelativeLayout rlTools, @NonNull AppCompatTextView tvUserName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.llAlbum = llAlbum;
    this.llDeviceExport = llDeviceExport;
    this.llDeviceShare = llDeviceShare;
    this.llFavorites = llFavorites;
    this.rlAbout = rlAbout;
    this.rlHelp = rlHelp;
    this.rlLogin = rlLogin;
    this.rlSet = rlSet;
    this.rlTools = rlTools;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives the parent but with attach set to false, so the root gets parent-based
   * layout params without being added. addView then attaches it only when attachToParent is true,
   * which requires a non-null parent.
   */
  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, because the return statement casts it. Any other root type
   * throws ClassCastException even when every child view exists.
   */
  @NonNull
  public static FragmentUserBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A null lookup breaks out of this labeled block and skips the constructor, leaving id set to
    // the lookup that failed. For example, if rl_login is absent, the seven views before it are
    // found and discarded, rl_set onward are never searched, and the message names rl_login.
    missingId: {
      id = R.id.iv_avatar;
      // The view with id iv_avatar must be a CircleImageView from com.minelia.vss.view for this
      // typed lookup to hold.
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_album;
      LinearLayout llAlbum = ViewBindings.findChildViewById(rootView, id);
      if (llAlbum == null) {
        break missingId;
      }

      id = R.id.ll_device_export;
      LinearLayout llDeviceExport = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceExport == null) {
        break missingId;
      }

      id = R.id.ll_device_share;
      LinearLayout llDeviceShare = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceShare == null) {
        break missingId;
      }

      id = R.id.ll_favorites;
      LinearLayout llFavorites = ViewBindings.findChildViewById(rootView, id);
      if (llFavorites == null) {
        break missingId;
      }

      id = R.id.rl_about;
      RelativeLayout rlAbout = ViewBindings.findChildViewById(rootView, id);
      if (rlAbout == null) {
        break missingId;
      }

      id = R.id.rl_help;
      RelativeLayout rlHelp = ViewBindings.findChildViewById(rootView, id);
      if (rlHelp == null) {
        break missingId;
      }

      id = R.id.rl_login;
      RelativeLayout rlLogin = ViewBindings.findChildViewById(rootView, id);
      if (rlLogin == null) {
        break missingId;
      }

      id = R.id.rl_set;
      RelativeLayout rlSet = ViewBindings.findChildViewById(rootView, id);
      if (rlSet == null) {
        break missingId;
      }

      id = R.id.rl_tools;
      RelativeLayout rlTools = ViewBindings.findChildViewById(rootView, id);
      if (rlTools == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // All eleven locals are non-null here, and this is the only successful exit from bind.
      return new FragmentUserBinding((LinearLayout) rootView, ivAvatar, llAlbum, llDeviceExport,
          llDeviceShare, llFavorites, rlAbout, rlHelp, rlLogin, rlSet, rlTools, tvUserName);
    }
    // This line runs only after a break. getResourceName maps the stored id to its resource name
    // so the exception message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
