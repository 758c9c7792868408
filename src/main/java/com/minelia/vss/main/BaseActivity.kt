/*
 * Gives activities and fragments a loading dialog and centered toasts. The companion keeps one
 * LoadingDialog per activity in a map. The entry is made on the first showLoading, and a lifecycle
 * observer dismisses and removes it on destroy. hideLoading only dismisses, so the dialog is
 * reused later. ILoading's defaults and the fragment helpers all go through these internal
 * functions. Fragment helpers act on the host activity or context and do nothing while the
 * fragment is detached.
 */
package com.minelia.vss.main

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.LoadingDialogBinding
import com.galnenex.vestaadvanced.databinding.ToastCenterSuucessBinding
import com.galnenex.vestaadvanced.databinding.ViewCustomToastBinding
import com.minelia.vss.utils.ToastUtils

/**
 * The base of the app's activities: a loading dialog and three toasts (a plain tip, a success and
 * a failure). Fragments reach the same through the companion, on whatever activity hosts them.
 */
open class BaseActivity : AppCompatActivity(), ILoading {

    companion object {
        /** One loading dialog per activity, dropped when the activity is destroyed. */
        private val dialogs = HashMap<ComponentActivity, LoadingDialog>()

        internal fun showLoading(activity: ComponentActivity, msg: String?, cancelable: Boolean) {
            // A destroyed lifecycle never delivers onDestroy to a new observer, so an entry made
            // here would never be removed.
            if (activity.isFinishing || activity.isDestroyed) return
            val dialog = dialogs.getOrPut(activity) {
                // Registered only when the entry is first made, so repeated calls do not stack
                // observers.
                activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        // Removing the entry drops the map's reference to the destroyed activity.
                        dialogs.remove(activity)?.dismiss()
                    }
                })
                LoadingDialog(activity)
            }
            // A dialog that is already showing still gets the new text and cancelable flag, and is
            // not shown twice.
            dialog.setMessage(msg)
            dialog.setCancelable(cancelable)
            if (!dialog.isShowing) dialog.show()
        }

        internal fun hideLoading(activity: ComponentActivity) {
            // With no entry, or a hidden dialog, nothing happens.
            dialogs[activity]?.takeIf { it.isShowing }?.dismiss()
        }

        internal fun showTip(context: Context, msg: String?) {
            ToastUtils.showCenterToast(context, msg)
        }

        internal fun showSucceed(context: Context, msg: String?) {
            // A null or empty message shows no toast at all, while showTip leaves that case to
            // ToastUtils.
            if (msg.isNullOrEmpty()) return
            val binding = ToastCenterSuucessBinding.inflate(LayoutInflater.from(context))
            binding.tvToastContent.text = msg
            showToast(context, binding.root)
        }

        internal fun showFail(context: Context, msg: String?) {
            if (msg.isNullOrEmpty()) return
            val binding = ViewCustomToastBinding.inflate(LayoutInflater.from(context))
            binding.image.setImageResource(R.drawable.ic_toast_fail)
            binding.text.text = msg
            showToast(context, binding.root)
        }

        private fun showToast(context: Context, view: View) {
            // The application context lets the toast outlive the activity that asked for it.
            Toast(context.applicationContext).apply {
                duration = Toast.LENGTH_SHORT
                setGravity(Gravity.CENTER, 0, 0)
                // Custom toast views are deprecated, and newer Android versions show them only
                // while the app is in the foreground.
                @Suppress("DEPRECATION")
                this.view = view
            }.show()
        }

        fun loading(fragment: Fragment, msg: String? = null, cancelable: Boolean = true) {
            fragment.activity?.let { showLoading(it, msg, cancelable) }
        }

        fun loadEnd(fragment: Fragment) {
            fragment.activity?.let { hideLoading(it) }
        }

        /**
         * Same as loading with no text and cancelable true.
         */
        fun show(fragment: Fragment) {
            loading(fragment)
        }

        fun dismiss(fragment: Fragment) {
            loadEnd(fragment)
        }

        fun tipping(fragment: Fragment, msg: String?) {
            fragment.context?.let { showTip(it, msg) }
        }

        /** A failure or success ends the loading shown for the step; the callers call no loadEnd after it. */
        fun fail(fragment: Fragment, msg: String?) {
            loadEnd(fragment)
            fragment.context?.let { showFail(it, msg) }
        }

        /**
         * Without a distinct JVM name, this extension would compile to the same signature as
         * loading(Fragment, String?, Boolean) and clash with it. The same holds for the other
         * renamed extensions.
         */
        @JvmName("loadingOf")
        fun Fragment.loading(msg: String? = null, cancelable: Boolean = true) {
            // With three arguments, this call resolves to the companion function, not back to this
            // extension.
            loading(this, msg, cancelable)
        }

        @JvmName("loadEndOf")
        fun Fragment.loadEnd() {
            loadEnd(this)
        }

        @JvmName("tippingOf")
        fun Fragment.tipping(msg: String?) {
            tipping(this, msg)
        }

        @JvmName("succeedOf")
        fun Fragment.succeed(msg: String?) {
            // Ends the step's loading before the toast, like fail does.
            loadEnd(this)
            context?.let { showSucceed(it, msg) }
        }

        @JvmName("failOf")
        fun Fragment.fail(msg: String?) {
            fail(this, msg)
        }
    }

    /** The dialog [loading] shows: the spinning indicator over its text. */
    private class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialog) {
        private val binding = LoadingDialogBinding.inflate(LayoutInflater.from(context))

        init {
            setContentView(binding.root)
            // Touching outside never closes the dialog. When cancelable, only back closes it.
            setCanceledOnTouchOutside(false)
        }

        fun setMessage(msg: String?) {
            binding.tipTextView.text = msg
            // An empty message leaves only the indicator showing.
            binding.tipTextView.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
