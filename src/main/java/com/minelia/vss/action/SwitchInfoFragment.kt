/*
 * Shows the details of one switch. After the view exists, it shows a loading indicator and asks
 * SwitchVm for the network settings of the switch's sn. When the view model posts a result, the
 * observer set up in onCreate fills the text views. Serial number, MAC, firmware and PoE values
 * come from the SwitchListData given at construction; DHCP, IP, gateway, mask and DNS come from
 * the view model's switchNetBean. The views must be bound in onCreateView before that result is
 * written to them.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.minelia.vss.bean.SwitchListData
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.vm.SwitchVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class SwitchInfoFragment(
    val switchListData: SwitchListData? = null,
) : Hilt_SwitchInfoFragment() {

    companion object {
        /**
         * Passes the list entry straight to the constructor; a null entry yields a fragment that
         * never sends a request.
         */
        fun newInstance(
            switchListData: SwitchListData?,
        ): SwitchInfoFragment {
            val fragment = SwitchInfoFragment(switchListData)
            return fragment
        }
    }

    private lateinit var tv_sn: AppCompatTextView
    private lateinit var tv_mac: AppCompatTextView
    private lateinit var tv_dhcp: AppCompatTextView
    private lateinit var tv_ip: AppCompatTextView
    private lateinit var tv_gateway: AppCompatTextView
    private lateinit var tv_subnet_mask: AppCompatTextView
    private lateinit var tv_dns_server: AppCompatTextView
    private lateinit var tv_firmware_version: AppCompatTextView

    private lateinit var tv_poe_voltage: AppCompatTextView
    private lateinit var tv_poe_power: AppCompatTextView

    /**
     * Scoped to this fragment, so each instance holds its own request state and result.
     */
    private val switchVm : SwitchVm by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observer ends the loading indicator on every result. Only the exact string "success"
        // fills the views, and only if switchNetBean is non-null; any other value shows the
        // request-failed tip.
        switchVm.netResult.observe(this@SwitchInfoFragment) {
            loadEnd()
            if (it == "success") {
                if (switchVm.switchNetBean != null) {
                    tv_sn.text = "${switchListData?.sn}"
                    tv_mac.text = "${switchListData?.data?.mac}"
                    // Only the value 1 reads as open; any other value, or a missing one, shows
                    // close.
                    tv_dhcp.text = if (switchVm.switchNetBean?.data?.dhcp == 1) {
                        getString(R.string.open)
                    } else {
                        getString(R.string.close)
                    }
                    tv_ip.text = "${switchVm.switchNetBean?.data?.ip}"
                    tv_gateway.text = "${switchVm.switchNetBean?.data?.gw}"
                    tv_subnet_mask.text = "${switchVm.switchNetBean?.data?.mask}"
                    tv_dns_server.text = "${switchVm.switchNetBean?.data?.dns}"

                    tv_firmware_version.text = "${switchListData?.data?.v}"
                    // The unit is appended to the text, so vol 48 becomes "48V"; a null field
                    // shows as "null" followed by the unit.
                    tv_poe_voltage.text = "%sV".format("${switchListData?.data?.vol}")
                    tv_poe_power.text = "%sW".format("${switchListData?.data?.tp}")
                }
            } else {
                tipping(getString(R.string.data_request_failed))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every lateinit view field is assigned here, once per inflated view.
        var root = inflater.inflate(R.layout.fragment_switch_info, container, false)
        tv_sn = root.findViewById(R.id.tv_sn)
        tv_mac = root.findViewById(R.id.tv_mac)
        tv_dhcp = root.findViewById(R.id.tv_dhcp)
        tv_ip = root.findViewById(R.id.tv_ip)
        tv_gateway = root.findViewById(R.id.tv_gateway)
        tv_subnet_mask = root.findViewById(R.id.tv_subnet_mask)
        tv_dns_server = root.findViewById(R.id.tv_dns_server)
        tv_firmware_version = root.findViewById(R.id.tv_firmware_version)
        tv_poe_voltage = root.findViewById(R.id.tv_poe_voltage)
        tv_poe_power = root.findViewById(R.id.tv_poe_power)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without list data nothing is requested, so the views keep their layout defaults.
        if (switchListData != null) {
            loading("")
            switchVm.getNetcfg("${switchListData.sn}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
