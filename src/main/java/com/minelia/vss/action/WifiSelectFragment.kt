/*
 * Lets the user choose the Wi-Fi network and password for a device setup, then hands both to the
 * network-configuration screen. onCreateView binds the views, loads the saved remember flag and
 * stored accounts, and wires the click handlers, in that order. onResume asks for location
 * permission and, once it is granted, reads the current SSID into the name field and fills the
 * password from a stored account with the same name. The remember tick is state shared across
 * these steps: the next-step click persists it and, while it is set, saves the SSID and password
 * to the database.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.minelia.vss.bean.WiFiAccount
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.WifiAccountDao
import com.minelia.vss.utils.SaveInfoUtils
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(Fragment::class)
class WifiSelectFragment : Hilt_WifiSelectFragment() {

    /**
     * Starts false, is replaced by the saved flag in initData, is flipped by taps on IvRemember,
     * and is read on next step.
     */
    var isRemember: Boolean = false
    /**
     * False means the password is masked; each eye tap flips it.
     */
    var pwdIsVisibility: Boolean = false
    private var locationPermissionRequested: Boolean = false
    lateinit var TvNextStep: AppCompatTextView
    lateinit var TvAddWifi: AppCompatTextView
    lateinit var TvWifiName: AppCompatTextView
    lateinit var TvSwitchWifi: AppCompatTextView
    lateinit var IvRemember: AppCompatImageView
    lateinit var EdtWifiPwd: AppCompatEditText
    lateinit var IvSwitchPwdVisable: AppCompatImageView
    /**
     * Assigned by the IO coroutine in initData, so it holds no value until that database read
     * returns.
     */
    lateinit var wifiAccountList: List<WiFiAccount>

    @Inject
    lateinit var database: AppDatabase

    /**
     * Built on first use, which comes in initData, after the database field has been injected.
     */
    private val dao: WifiAccountDao by lazy { database.wifiAccountDao() }

    companion object {
        fun newInstance(): WifiSelectFragment = WifiSelectFragment()
    }

    /**
     * 获取WIfi信息
     */
    private fun getWifiName() {

        PermissionUtils.permission(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
        ).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                val ssid: String = NetworkUtils.getSSID()
                TvWifiName.text = ssid
                lifecycleScope.launch(Dispatchers.IO) {
                    // Read here, as initData's read may not have finished yet.
                    dao.getAllWifiAccount().forEach {
                        // Names are compared by exact string equality, and each match sets the
                        // field in list order. With two rows for HomeNet holding "a" then "b", the
                        // field ends with "b".
                        if (it.account == ssid) {
                            withContext(Dispatchers.Main) {
                                EdtWifiPwd.setText(it.password)
                            }
                        }

                    }
                }
            }

            // Only a toast is shown. The name field keeps whatever text it already had.
            override fun onDenied() {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.permission_denied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }).request()

    }

    private fun openSystemWifiSettings() {
        // Coming back from this screen triggers onResume, which reads the SSID again.
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        startActivity(intent)
    }

    /**
     * Starts the account read without waiting for it, then sets the tick image straight away from
     * the saved flag.
     */
    fun initData() {
        lifecycleScope.launch(Dispatchers.IO) {
            wifiAccountList = dao.getAllWifiAccount()
        }
        isRemember = SaveInfoUtils.isRemember(context)

        if (isRemember) {
            IvRemember.setImageResource(R.drawable.icon_isselected_red)
        } else {
            IvRemember.setImageResource(R.drawable.icon_isnotselected_gary)
        }
    }

    /**
     * Must run before initData and setEvents, since both use these lateinit views.
     */
    fun initView(rootView: View) {
        TvNextStep = rootView.findViewById(R.id.TvNextStep)
        TvAddWifi = rootView.findViewById(R.id.TvAddWifi)
        TvWifiName = rootView.findViewById(R.id.TvWifiName)
        TvSwitchWifi = rootView.findViewById(R.id.TvSwitchWifi)
        IvRemember = rootView.findViewById(R.id.IvRemember)
        EdtWifiPwd = rootView.findViewById(R.id.EdtWifiPwd)
        IvSwitchPwdVisable = rootView.findViewById(R.id.IvSwitchPwdVisable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_wifi_select, null)
        initView(root)
        initData()
        setEvents()

        return root
    }

    override fun onResume() {
        super.onResume()
        // Once location permission is granted, the SSID is read again on every resume, so coming
        // back from the system Wi-Fi settings shows the current network.
        if (!locationPermissionRequested || PermissionUtils.isGranted(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
            )
        ) {
            // The flag is set on the first resume whatever the result. If the user denies
            // permission, later resumes skip the request instead of asking again.
            locationPermissionRequested = true
            getWifiName()
        }
    }

    fun setEvents() {
        TvNextStep.setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                // An empty message means the input passed. The only check is a non-empty password,
                // and the SSID is not checked.
                var errorMessage = ""
                // Entered credentials are checked before going on
                if (EdtWifiPwd.text.isNullOrEmpty()) {
                    errorMessage = getString(R.string.hint_input_wifi_pwd)
                }
                if (errorMessage.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showLong(errorMessage)
                    }
                } else {
                    // The tick, and with it the network's password, is kept for the next setup.
                    SaveInfoUtils.setRemember(context, isRemember)
                    // The row pairs the shown SSID with the typed password, which is what
                    // getWifiName later matches on. Unticking adds nothing and leaves earlier rows
                    // in place.
                    if (isRemember) dao.insert(WiFiAccount(TvWifiName.text.toString(), EdtWifiPwd.text.toString()))
                    // The next screen is started on the main thread with the same SSID and
                    // password that were just checked.
                    withContext(Dispatchers.Main) { NetworkConfigurationFragment.startWith(context, TvWifiName.text.toString(), EdtWifiPwd.text.toString()) }
                }
            }
        }

        TvAddWifi.setOnClickListener {
            // Adding a Wi-Fi network opens DeviceAddFragment inside NavHostActivity.
            NavHostActivity.start(context, DeviceAddFragment::class.java)
        }

        TvSwitchWifi.setOnClickListener { openSystemWifiSettings() }
        // A tap changes only the in-memory flag and the image. The flag is persisted only when
        // next step succeeds.
        IvRemember.setOnClickListener {
            // 切换是否记住账号密码状态
            isRemember = !isRemember
            if (isRemember) {
                IvRemember.setImageResource(R.drawable.icon_isselected_red)
            } else {
                IvRemember.setImageResource(R.drawable.icon_isnotselected_gary)
            }
        }

        IvSwitchPwdVisable.setOnClickListener {
            pwdIsVisibility = !pwdIsVisibility
            if (pwdIsVisibility) {
                // A null transformation shows plain text. The masked branch installs a new
                // PasswordTransformationMethod each time.
                EdtWifiPwd.transformationMethod = null
                IvSwitchPwdVisable.setImageResource(R.drawable.icon_pwdcansee)
            } else {
                IvSwitchPwdVisable.setImageResource(R.drawable.icon_pwdcannotsee)
                EdtWifiPwd.transformationMethod = object : PasswordTransformationMethod() {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sets the toolbar title at size 18f.
        setToolBar { setTitleWithSize(getString(R.string.title_wifi_selected), 18f) }
    }
}
