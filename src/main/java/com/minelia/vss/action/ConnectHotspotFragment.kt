/*
 * Connects the phone to a Wi-Fi hotspot whose SSID is the literal "ZDAP_" plus the trimmed
 * ZnAppConstants.currentdeviceName, then opens NetworkConfigurationFragment through
 * NavHostActivity once connected. onCreate registers a broadcast receiver, and onCreateView calls
 * setEvents, which requests permissions and then picks a connection path by API level. From
 * Android 10 a NetworkRequest callback does the navigation, and the callback and
 * ConnectivityManager are kept in ZnAppConstants so a later request or onDestroy can release them.
 * Below Android 10 a WifiConfiguration is added, and the receiver navigates when the supplicant
 * reaches COMPLETED on the matching SSID.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.PermissionUtils
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.setToolBar
import com.galnenex.vestaadvanced.R

import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt_ConnectHotspotFragment is the Hilt-generated superclass, and the annotation argument names
 * BaseFragment as the class it extends.
 */
@AndroidEntryPoint(BaseFragment::class)
class ConnectHotspotFragment : Hilt_ConnectHotspotFragment() {

    private lateinit var wifiManager: WifiManager
    private lateinit var wifiReceiver: BroadcastReceiver
    /**
     * Filled only when a scan-results broadcast arrives and fine location is granted.
     */
    private var wifiScanResults: List<ScanResult> = emptyList()
    /**
     * Stops the pre-Android 10 receiver path from opening the configuration screen more than once
     * per fragment instance.
     */
    private var configStarted = false
    private lateinit var connectivityManager: ConnectivityManager
    companion object {
        fun newInstance(): ConnectHotspotFragment = ConnectHotspotFragment()
        const val SPLASH_TIME_OUT = 3000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {

                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                        // Reading scanResults needs fine location on Android, so the broadcast is
                        // ignored without it.
                        if (ContextCompat.checkSelfPermission(
                                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return
                        }
                        wifiScanResults = wifiManager.scanResults
                        "Scan results available: ${wifiScanResults.size}"
                    }

                    WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                        val wifiInfo = wifiManager.connectionInfo
                        if (wifiInfo.supplicantState == SupplicantState.COMPLETED) {
                            // From Android 10 the network request's onAvailable goes on instead; COMPLETED
                            // comes with more than one state broadcast, and the setup starts once.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !configStarted
                                && wifiInfo.ssid.removeSurrounding("\"")=="ZDAP_"+ZnAppConstants.currentdeviceName.trim()){
                                configStarted = true
                                NavHostActivity.start(context!!, NetworkConfigurationFragment::class.java)
                            }
                        }
                        // Read whether or not the supplicant state is COMPLETED.
                        val ssid = wifiInfo.ssid
                        "Connected to SSID: $ssid"
                    }
                }
            }
        }

        val intentFilter = IntentFilter().apply {
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        // The RECEIVER_EXPORTED flag exists from API 33; earlier versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(wifiReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            requireContext().registerReceiver(wifiReceiver, intentFilter)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so layout params on the XML root are not resolved against the
        // container.
        val rootView = inflater.inflate(R.layout.fragment_connect_hotspot, null)
        initView(rootView)
        // Starts the permission request and connection attempt as soon as the view is built,
        // before onViewCreated sets the toolbar.
        setEvents()
        return rootView
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun connectToWiFiForAndroid10AndAbove(ssid: String, password: String) {
        // These are the SSID and WPA2 passphrase length limits; outside them the method returns
        // silently. A trimmed device name "AB" gives the password "zdapAB", only 6 characters, so
        // no request is made.
        if (ssid.length in 1..32 && password.length in 8..63) {
            val wifiSpecifier = WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(password)
                .build()

            // Dropping the INTERNET capability lets a hotspot with no internet access satisfy the
            // request.
            val networkRequest = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(wifiSpecifier)
                .build()

            // Releases any callback and process binding left in ZnAppConstants, so only one
            // request is outstanding.
            unregisterNetworkCallback()
             connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Stored in shared state so unregisterNetworkCallback can release it from onDestroy or
            // from a later fragment instance.
            ZnAppConstants.connectivityManager=connectivityManager

            val netWorkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Binds the whole process, so later sockets go through the hotspot even though
                    // it has no internet capability.
                    connectivityManager.bindProcessToNetwork(network)
                    // Navigation happens only when the requested SSID matches the prefix plus the
                    // device name, ignoring case.
                    if (ssid.equals("ZDAP"+"_"+ZnAppConstants.currentdeviceName,true)){
                        context?.let { NavHostActivity.start(it, NetworkConfigurationFragment::class.java) }
                    }
                }

                override fun onLost(network: Network) {
                }

                // Called when the request cannot be met, for example when the user declines the
                // system prompt.
                override fun onUnavailable() {
                    connectivityManager.unregisterNetworkCallback(this)
                }
            }
            ZnAppConstants.networkCallback=netWorkCallback
            // For a WifiNetworkSpecifier request the system asks the user to approve the
            // connection before onAvailable runs.
            connectivityManager.requestNetwork(networkRequest, netWorkCallback)
        }
    }

    /**
     * Uses the legacy WifiConfiguration API; navigation for this path happens in the
     * NETWORK_STATE_CHANGED branch of the receiver.
     */
    private fun connectToWiFiForAndroid9AndBelow(ssid: String, password: String) {
        val wifiConfig = WifiConfiguration().apply {
            allowedAuthAlgorithms.clear()
            allowedGroupCiphers.clear()
            allowedKeyManagement.clear()
            allowedPairwiseCiphers.clear()
            allowedProtocols.clear()
            // WifiConfiguration expects ASCII SSIDs and passphrases wrapped in double quotes.
            SSID = "\"$ssid\""
            preSharedKey = "\"$password\""
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        }
        val netId = wifiManager.addNetwork(wifiConfig)
        // Disconnects first, then enables the new network with attemptConnect set to true and
        // reconnects, so the device moves to it.
        wifiManager.disconnect()
        wifiManager.enableNetwork(netId, true)
        wifiManager.reconnect()
    }


    fun initView(rootView: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.setToolBar{
            setTitleWithSize(
                getString(R.string.title_connect_hotspot),
                18f
            )
        }
    }

    /**
     * Both paths get the same credentials: a trimmed name "AB123456789" gives the SSID
     * "ZDAP_AB123456789" and the password "zdap" plus its last 8 characters, "zdap23456789".
     */
    fun setEvents(){
        PermissionUtils.permission(Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        connectToWiFiForAndroid10AndAbove("ZDAP_" + ZnAppConstants.currentdeviceName.trim(), "zdap" + ZnAppConstants.currentdeviceName.trim().takeLast(8))
                    } else {
                        connectToWiFiForAndroid9AndBelow("ZDAP_" + ZnAppConstants.currentdeviceName.trim(), "zdap" + ZnAppConstants.currentdeviceName.trim().takeLast(8))
                    }
                }

                // Only a toast is shown; the connection is not retried until setEvents runs again.
                override fun onDenied() {
                    Toast.makeText(requireContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show()
                }
            }).request()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        requireContext().unregisterReceiver(wifiReceiver)
        // The network callback exists only on the Android 10 path, so it is released only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unregisterNetworkCallback()
        }
        super.onDestroy()
    }

    /**
     * Works on the shared ZnAppConstants fields. Unbinding the process with null restores default
     * routing, and both fields are cleared so a second call does nothing. Any exception from
     * unregistering is printed and swallowed.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun unregisterNetworkCallback(){
        try {
            if (ZnAppConstants.connectivityManager!=null && ZnAppConstants.networkCallback!=null){
                ZnAppConstants.connectivityManager!!.unregisterNetworkCallback(ZnAppConstants.networkCallback!!)
                ZnAppConstants.connectivityManager!!.bindProcessToNetwork(null)
                ZnAppConstants.networkCallback=null
                ZnAppConstants.connectivityManager=null
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    
    
}
