/*
 * Both share paths end in ShareVm flows that are collected in onViewCreated. The e-mail button
 * checks the address's registration and then calls shareByEmail, whose outcome comes on
 * emailShare; the QR button calls generateShareQrCode, whose outcome comes on qrCreate. Each click
 * shows the loading indicator, and the collectors end it, except on an unregistered address, where
 * the click handler ends it itself.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.DeviceShareUi
import com.minelia.vss.vm.ShareVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Shares the cloud devices given in argument1 with a registered account by its e-mail, or by a
 * QR code shown on [FeiyanQrcodeActivity].
 */
@AndroidEntryPoint(Fragment::class)
class DeviceShareFragment : Hilt_DeviceShareFragment() {

    companion object {
        /**
         * The ids go into the bundle as an ArrayList, the list type Bundle stores.
         */
        fun newInstance(iotIds: List<String>) = DeviceShareFragment().apply {
            arguments = Bundle().apply { putStringArrayList("argument1", ArrayList(iotIds)) }
        }
    }

    private val shareVm: ShareVm by viewModels()

    /**
     * Missing arguments or a missing key give an empty list.
     */
    private val iotIds: List<String> get() = arguments?.getStringArrayList("argument1").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ui = DeviceShareUi(inflater.context)
        ui.byEmail.setOnClickListener {
            val email = ui.email.text.toString().trim()
            // An address that is empty after trimming gets a tip and sends no request.
            if (email.isEmpty()) {
                BaseActivity.tipping(this, getString(R.string.input_email))
                return@setOnClickListener
            }
            BaseActivity.loading(this)
            viewLifecycleOwner.lifecycleScope.launch {
                // Only the first value of checkReg is used; first() stops the collection after it.
                if (shareVm.checkReg(email).first()) {
                    shareVm.shareByEmail(iotIds, email)
                } else {
                    // No emailShare result follows on this path, so the loading indicator is ended
                    // here.
                    BaseActivity.loadEnd(this@DeviceShareFragment)
                    BaseActivity.tipping(this@DeviceShareFragment, getString(R.string.account_not_registered))
                }
            }
        }
        ui.byQr.setOnClickListener {
            BaseActivity.loading(this)
            shareVm.generateShareQrCode(iotIds)
        }
        return ui.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(R.string.device_share) }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    shareVm.emailShare.collect {
                        with(BaseActivity) {
                            loadEnd()
                            if (it.isSuccess) {
                                succeed(getString(R.string.share_success))
                                // A successful share closes this screen by popping the back stack.
                                parentFragmentManager.popBackStack()
                            } else {
                                tipping(it.message ?: getString(R.string.share_fail))
                            }
                        }
                    }
                }
                launch {
                    shareVm.qrCreate.collect {
                        with(BaseActivity) {
                            loadEnd()
                            // A null or empty code counts as failure; the tip shows the result's
                            // message, or the default failure text when that is null.
                            if (it.data.isNullOrEmpty()) {
                                tipping(it.message ?: getString(R.string.share_fail))
                            } else {
                                // The QR screen gets the code and only the first of the shared
                                // ids; first() requires a non-empty list.
                                startActivity(
                                    Intent(requireContext(), FeiyanQrcodeActivity::class.java)
                                        .putExtra("argument1", it.data)
                                        .putExtra("argument2", iotIds.first())
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
