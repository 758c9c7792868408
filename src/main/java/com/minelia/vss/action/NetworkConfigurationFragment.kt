/*
 * Runs the device's network setup and then hands off to the result page. startWith stores the
 * target Wi-Fi in ZnAppConstants.wifiAccount before the hotspot step opens. onViewCreated reads
 * that account back and starts NetworkConfigurationVm with it. The vm's progress LiveData drives
 * the bar and its text. Its result LiveData replaces this page with
 * NetworkConfigurationResultFragment in the same container.
 */
package com.minelia.vss.action

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.FragmentNetworkConfigurationBinding
import com.minelia.vss.bean.WiFiAccount
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.vm.NetworkConfigurationVm
import dagger.hilt.android.AndroidEntryPoint

/**
 * Shows the network setup of the device (NetworkConfigurationVm) while the phone is on the
 * device's hotspot, then its result page.
 */
@AndroidEntryPoint(Fragment::class)
class NetworkConfigurationFragment : Hilt_NetworkConfigurationFragment() {

    companion object {
        /** Keeps the Wi-Fi network the device is to join and opens the hotspot connection step. */
        fun startWith(context: Context?, ssid: String, password: String) {
            // The Wi-Fi account is kept globally because it is read later, in another screen's
            // onViewCreated, after the hotspot step.
            ZnAppConstants.wifiAccount = WiFiAccount(ssid, password)
            NavHostActivity.start(context, ConnectHotspotFragment::class.java)
        }
    }

    private val networkConfigurationVm: NetworkConfigurationVm by viewModels()
    /**
     * Nulled in onDestroyView, so every use goes through a null check.
     */
    private var binding: FragmentNetworkConfigurationBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNetworkConfigurationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitleWithSize(getString(R.string.title_network_configuration), 18f)
        }
        networkConfigurationVm.progress.observe(viewLifecycleOwner) { progress ->
            binding?.progressBar?.progress = progress
            // network_configuring is a format string that takes the progress number.
            binding?.TvProgress?.text = getString(R.string.network_configuring, progress)
        }
        networkConfigurationVm.result.observe(viewLifecycleOwner) { (code, tip) ->
            gotoResult(code, tip)
        }
        val account = ZnAppConstants.wifiAccount
        // With no stored account, empty strings for the name and password are passed to start; the
        // start is not skipped.
        networkConfigurationVm.start(account?.account.orEmpty(), account?.password.orEmpty())
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun gotoResult(code: Int, tip: String) {
        val nextFragment = NetworkConfigurationResultFragment.newInstance()
        // The result code and the tip travel to the result page under the keys argument1 and
        // argument2.
        nextFragment.arguments = bundleOf("argument1" to code, "argument2" to tip)
        // Passing true allows state loss, so a result that arrives after the state was saved is
        // still committed.
        parentFragmentManager.commit(true) {
            setReorderingAllowed(true)
            val tag = nextFragment.javaClass.simpleName
            // If a result page is already present under this tag, no second one is stacked, for
            // example when the result is delivered again.
            if (parentFragmentManager.findFragmentByTag(tag) == null) {
                // Added without a back stack entry, so Back does not return to the progress page.
                replace(R.id.desc_fragment, nextFragment, tag)
            }
        }
    }
}
