/*
 * Binds the fragment_switch_info layout to ten typed text view fields. inflate loads the layout
 * under an optional parent, attaches it only when asked, and passes the root to bind. bind checks
 * each required id in turn and returns a fully populated instance or throws. Callers then read or
 * set text through the public fields, and getRoot supplies the view to display.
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

import com.galnenex.vestaadvanced.R;

/**
 * All ten fields are final and non-null once construction finishes, so callers can use them
 * without null checks.
 */
public final class FragmentSwitchInfoBinding implements ViewBinding {
  /**
   * The root is exposed through getRoot, narrowed to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvDhcp;

  @NonNull
  public final AppCompatTextView tvDnsServer;

  @NonNull
  public final AppCompatTextView tvFirmwareVersion;

  @NonNull
  public final AppCompatTextView tvGateway;

  @NonNull
  public final AppCompatTextView tvIp;

  @NonNull
  public final AppCompatTextView tvMac;

  @NonNull
  public final AppCompatTextView tvPoePower;

  @NonNull
  public final AppCompatTextView tvPoeVoltage;

  @NonNull
  public final AppCompatTextView tvSn;

  @NonNull
  public final AppCompatTextView tvSubnetMask;

  /**
   * This constructor is private, so bind is the only route to an instance.
   */
  private FragmentSwitchInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvDhcp, @NonNull AppCompatTextView tvDnsServer,
      @NonNull AppCompatTextView tvFirmwareVersion, @NonNull AppCompatTextView tvGateway,
      @NonNull AppCompatTextView tvIp, @NonNull AppCompatTextView tvMac,
      @NonNull AppCompatTextView tvPoePower, @NonNull AppCompatTextView tvPoeVoltage,
      @NonNull AppCompatTextView tvSn, @NonNull AppCompatTextView tvSubnetMask) {
    this.rootView = rootView;
    this.tvDhcp = tvDhcp;
    this.tvDnsServer = tvDnsServer;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvGateway = tvGateway;
    this.tvIp = tvIp;
    this.tvMac = tvMac;
    this.tvPoePower = tvPoePower;
    this.tvPoeVoltage = tvPoeVoltage;
    this.tvSn = tvSn;
    this.tvSubnetMask = tvSubnetMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This overload delegates with no parent, so the result is never attached. With no parent to
   * resolve them against, the inflater ignores the root's layout attributes.
   */
  @NonNull
  public static FragmentSwitchInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent may be supplied for layout params alone, with attachToParent false. When
   * attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentSwitchInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_switch_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout for the cast in the return statement. A different root type
   * throws ClassCastException after every lookup has passed.
   */
  @NonNull
  public static FragmentSwitchInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The first failed lookup breaks out of this block with id set to that lookup's id. For
    // example, if tv_ip is absent, the four text views before it are found and dropped, the
    // remaining five are never looked up, and the exception names tv_ip.
    missingId: {
      id = R.id.tv_dhcp;
      AppCompatTextView tvDhcp = ViewBindings.findChildViewById(rootView, id);
      if (tvDhcp == null) {
        break missingId;
      }

      id = R.id.tv_dns_server;
      AppCompatTextView tvDnsServer = ViewBindings.findChildViewById(rootView, id);
      if (tvDnsServer == null) {
        break missingId;
      }

      id = R.id.tv_firmware_version;
      AppCompatTextView tvFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.tv_gateway;
      AppCompatTextView tvGateway = ViewBindings.findChildViewById(rootView, id);
      if (tvGateway == null) {
        break missingId;
      }

      id = R.id.tv_ip;
      AppCompatTextView tvIp = ViewBindings.findChildViewById(rootView, id);
      if (tvIp == null) {
        break missingId;
      }

      id = R.id.tv_mac;
      AppCompatTextView tvMac = ViewBindings.findChildViewById(rootView, id);
      if (tvMac == null) {
        break missingId;
      }

      id = R.id.tv_poe_power;
      AppCompatTextView tvPoePower = ViewBindings.findChildViewById(rootView, id);
      if (tvPoePower == null) {
        break missingId;
      }

      id = R.id.tv_poe_voltage;
      AppCompatTextView tvPoeVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvPoeVoltage == null) {
        break missingId;
      }

      id = R.id.tv_sn;
      AppCompatTextView tvSn = ViewBindings.findChildViewById(rootView, id);
      if (tvSn == null) {
        break missingId;
      }

      id = R.id.tv_subnet_mask;
      AppCompatTextView tvSubnetMask = ViewBindings.findChildViewById(rootView, id);
      if (tvSubnetMask == null) {
        break missingId;
      }

      // Every argument has passed a null check by this point, so the constructor receives ten
      // non-null views.
      return new FragmentSwitchInfoBinding((LinearLayout) rootView, tvDhcp, tvDnsServer,
          tvFirmwareVersion, tvGateway, tvIp, tvMac, tvPoePower, tvPoeVoltage, tvSn, tvSubnetMask);
    }
    // This path is reached only through a break, and getResourceName converts the stored id into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
