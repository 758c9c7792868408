/*
 * Builds the about screen in code and connects its controls to three jobs: an in-app update check,
 * log sharing and a hidden way into server settings. Tapping the update row first tests network
 * reach on the IO dispatcher. If the network is reachable, a Play Core update manager is created,
 * and its update info decides between an immediate update flow and a "latest version" tip; an
 * install-state listener offers a restart once a download is done. If it is not reachable, the
 * store listing opens instead. The log rows pass a CSV file or a freshly built zip to the system
 * share chooser through a FileProvider URI, and the footer links open a web fragment.
 */
package com.minelia.vss.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.roamtech.mobile.lib.logger.util.FileUtil
import com.minelia.vss.ext.corner
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.manager.LoggerManager
import com.minelia.vss.view.LineItemView
import com.galnenex.vestaadvanced.R

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.topPadding

@AndroidEntryPoint(Fragment::class)
class AboutFragment : Hilt_AboutFragment() {
    /**
     * Largest gap, in milliseconds, between two icon taps for the second tap to extend the current
     * streak rather than start a new one.
     */
    private val TIME_INTERVAL: Long = 500
    private val MAX_CLICKS = 6  // To be performed immediately after 6 consecutive clicks!
    /**
     * Created anew on each update check; it stays null until a check reaches the network, so
     * onDestroy and the restart action skip it until then.
     */
    var appUpdateManager: AppUpdateManager? = null
    /**
     * Starting at 0 makes the first tap's gap huge, so that tap always sets the count to 1.
     */
    private var lastClickTime: Long = 0
    private var tapCount = 0
    /**
     * Launcher for the update flow's intent sender, registered as a property so it exists before
     * the fragment starts. Result codes other than these three show no tip.
     */
    val upgrade = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) {
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                tipping("success")
            }

            Activity.RESULT_CANCELED -> {
                tipping("canceled")
            }

            ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                tipping("failed")
            }
        }
    }

    companion object {
        fun newInstance(): AboutFragment = AboutFragment()
    }

    /**
     * Reacts only to the DOWNLOADED status: an indefinite snackbar's RESTART action asks the
     * current manager to complete the install.
     */
    private val listener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            val snackbar = Snackbar.make(
                requireView(),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction("RESTART") { appUpdateManager?.completeUpdate() }
            snackbar.show()
        }
    }

    /**
     * Releases the result launcher and detaches the install listener from whichever manager the
     * last check created.
     */
    override fun onDestroy() {
        upgrade.unregister()
        appUpdateManager?.unregisterListener(listener)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return generateView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitle(getString(R.string.about))
        }
    }

    /**
     * Stacks the icon, version label, three rows with 18 dp side margins, a weighted spacer, the
     * policy links and a 30 dp bottom gap.
     */
    private fun generateView(ctx: Context): View {
        return ctx.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            topPadding = dp(50)
            addView(imageView {
                corner(dp(8f))
                setImageResource(R.mipmap.ic_launcher)
                setOnClickListener {
                    val currentClickTime = System.currentTimeMillis()
                    // Taps at 1000, 1400 and 2000 ms: the second is 400 ms after the first and
                    // raises the count to 2, the third is 600 ms later and resets it to 1.
                    if (currentClickTime - lastClickTime <= TIME_INTERVAL) {
                        tapCount++
                    } else {
                        tapCount = 1
                    }
                    // Updated on every tap, so each gap is measured from the previous tap, not
                    // from the start of the streak.
                    lastClickTime = currentClickTime
                    if (tapCount >= MAX_CLICKS) {
                        handleSixTaps()
                        // After triggering, the next tap brings the count back to 1 either way, so
                        // a seventh quick tap does not reopen settings.
                        tapCount = 0
                    }
                }
            }, LinearLayout.LayoutParams(dp(80), dp(80)))
            addView(textView {
                textSize = 12f
                setTextColor(Color.BLACK)
                text = String.format(
                    "%s%s",
                    getString(R.string.current_version_),
                    "1.8.1"
                )
            }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                topMargin = dp(10)
            })
            addView(LineItemView(ctx).apply {
                horizontalPadding = dp(12)
                setText(getString(R.string.check_update))
                setBackgroundColor(Color.WHITE)
                corner(dp(5f))
                setOnClickListener {
                    setUpdate()
                }
            }, LinearLayout.LayoutParams(matchParent, dp(46)).apply {
                topMargin = dp(40)
                this.rightMargin = dp(18)
                this.leftMargin = this.rightMargin
            })
            addView(LineItemView(ctx).apply {
                horizontalPadding = dp(12)
                setText(getString(R.string.log))
                setBackgroundColor(Color.WHITE)
                corner(dp(5f))
                setOnClickListener {
                    shareLog()
                }
            }, LinearLayout.LayoutParams(matchParent, dp(46)).apply {
                topMargin = dp(10)
                this.rightMargin = dp(18)
                this.leftMargin = this.rightMargin
            })
            addView(LineItemView(ctx).apply {
                horizontalPadding = dp(12)
                setText(getString(R.string.log_pp))
                setBackgroundColor(Color.WHITE)
                corner(dp(5f))
                setOnClickListener {
                    shareP2PLog()
                }
            }, LinearLayout.LayoutParams(matchParent, dp(46)).apply {
                topMargin = dp(10)
                this.rightMargin = dp(18)
                this.leftMargin = this.rightMargin
            })
            // With zero height and weight 1, this space takes all leftover height and pushes the
            // links below toward the bottom.
            addView(space(), LinearLayout.LayoutParams(0, 0).apply {
                gravity = -1
                weight = 1f
            })
            addView(textView {
                textSize = 12f
                setTextColor(color(R.color.button_gray))
                val spansb = SpannableStringBuilder()
                val event1 = ClickSpan(0x00)
                val event2 = ClickSpan(0x01)
                // Each span covers exactly the text appended in its block: start is read before
                // the append, and the end is the new length. With INCLUSIVE_EXCLUSIVE, the
                // separator appended after the first span stays outside it.
                spansb.also {
                    it.append("")
                        .also { sb ->
                            val start = sb.length
                            sb.append(resources.getString(R.string.privacy_policy))
                            sb.setSpan(event1, start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        .append("    |   ")
                        .also { sb ->
                            val start = sb.length
                            sb.append(resources.getString(R.string.service_information))
                            sb.setSpan(event2, start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                }
                text = SpannedString.valueOf(spansb)
                // The transparent highlight hides the pressed-state background, and
                // LinkMovementMethod is what routes touches to the ClickSpans.
                highlightColor = Color.TRANSPARENT
                movementMethod = LinkMovementMethod.getInstance()
            }, LinearLayout.LayoutParams(wrapContent, wrapContent))
            addView(space(), LinearLayout.LayoutParams(0, dp(30)))
        }
    }

    /**
     * The extra is the string "true", not a boolean, so the receiver has to read it as a string.
     */
    private fun handleSixTaps() {
        startActivity(Intent(requireContext(), ServerSettingActivity::class.java).apply {
            putExtra("isShow", "true")
        })
    }

    /**
     * Resolves the host and opens a TCP connection to port 443. Any exception, from a failed
     * lookup to a timeout, gives false, and use closes the socket in every case. The calls block,
     * so the caller runs this on the IO dispatcher.
     */
    private suspend fun pingNetAvailable(): Boolean {
        return try {
            val address = InetAddress.getByName("google.com")
            // Waits at most 3000 ms for the connection.
            Socket().use { it.connect(InetSocketAddress(address, 443), 3000) }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The loading indicator shown here is dismissed on each outcome: update available, already
     * latest, info failure and offline.
     */
    private fun setUpdate() {
        loading(getString(R.string.loading))
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                pingNetAvailable()
            }
            if (result) {
                // A manager from an earlier tap loses the listener before it is replaced, so
                // repeated checks do not leave listeners on old managers.
                if (appUpdateManager != null) {
                    appUpdateManager!!.unregisterListener(listener)
                    appUpdateManager = null
                }
                appUpdateManager = AppUpdateManagerFactory.create(requireContext())
                val appUpdateInfoTask =
                    appUpdateManager?.appUpdateInfo
                // The IMMEDIATE type asks Play for its blocking full-screen update, and its
                // outcome comes back through the upgrade launcher.
                appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        loadEnd()
                        appUpdateManager?.startUpdateFlowForResult(
                            appUpdateInfo,
                            upgrade,
                            AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                        )
                    } else {
                        loadEnd()
                        tipping(getString(R.string.version_latest))
                    }
                }
                appUpdateInfoTask?.addOnFailureListener {
                    loadEnd()
                    tipping(getString(R.string.jump_store_failed))
                }
                // Registered on the new manager after the task callbacks are attached; onDestroy
                // removes it.
                appUpdateManager?.registerListener(listener)
            } else {
                // Offline, the store app is opened straight from a market URI. If nothing can
                // handle it, the thrown exception turns into the "jump to store failed" tip.
                loadEnd()
                try {
                    val uri = Uri.parse("market://details?id=com.galnenex.vestaadvanced")
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        uri
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    tipping(getString(R.string.jump_store_failed))
                }
            }
        }
    }

    /**
     * The index picks the page. 0x00 passes the privacy policy title as argument1, and any other
     * value passes the service information title. The link is drawn blue without underline.
     */
    inner class ClickSpan(val index: Int) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = context!!.color(R.color.blue)
        }

        override fun onClick(widget: View) {
            NavHostActivity.start(context, WebFragment::class.java) {
                if (index != 0x00) {
                    it.putExtra("argument1", getString(R.string.service_information))
                } else {
                    it.putExtra("argument1", getString(R.string.privacy_policy))
                }
            }
        }
    }

    /**
     * Shares the CSV under the logger manager's dir in a "logger" subfolder. The authority string
     * must match the FileProvider declared for this app, and the read grant lets the chosen app
     * open the content URI.
     */
    private fun shareLog() {
        val file =
            File(LoggerManager.instance.dir + File.separator + "logger" + File.separator + "localLog.csv")
        val uri = FileProvider.getUriForFile(requireContext(), "com.galnenex.vestaadvanced.fileProvider", file)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(shareIntent, "Share File"))
    }

    /**
     * Builds the SDK log folder path under the app's external files dir, lets
     * LoggerManager.checkTime run on that path, then zips and shares the folder only if it exists
     * afterward.
     */
    private fun shareP2PLog() {
        val nowPath =
            requireActivity().getExternalFilesDir(null).toString() + File.separator + "MNSDKLog" + File.separator
        LoggerManager.instance.checkTime(nowPath)
        if (File(nowPath).exists()) {
            // The parent of the log folder is the external files dir itself, so the archive lands
            // there as mnLog.zip.
            val file = File(nowPath).parent + File.separator + "mnLog.zip"
            try {
                // The archive is written beside the directory being zipped, not into it. The share
                // starts while the output stream is still open.
                FileOutputStream(file).use { fos ->
                    FileUtil.toZip(nowPath, fos, true)
                    // 分享或保存压缩文件
                    val file = File(file)
                    // Opening the FileOutputStream already created the file, so once the stream
                    // opens, this check passes.
                    if (file.exists()) {
                        val uri = FileProvider.getUriForFile(
                            requireContext(),
                            "com.galnenex.vestaadvanced.fileProvider",
                            file
                        )
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "application/zip"
                            putExtra(Intent.EXTRA_STREAM, uri)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        startActivity(Intent.createChooser(shareIntent, "Share File"))
                    }
                }
            } catch (e: IOException) {
                // Only IOException is caught here; it is printed and nothing is shown to the user.
                e.printStackTrace()
            }
        }
    }
}
