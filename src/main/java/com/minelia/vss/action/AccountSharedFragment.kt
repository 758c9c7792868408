/*
 * Lists the cloud share batches in two row containers that AccountSharedUi provides, one for
 * batches the account sent and one for batches it received. Each container is rebuilt from
 * ShareVm's matching LiveData list whenever that list changes. Row buttons call confirmShare or
 * cancelShare with the row's batch id, and failures from either result flow appear as tips.
 * Tapping a row puts DeviceShareDescFragment into the desc_fragment container. The row data
 * travels as argument1 to argument4: batch id, status, creation time and the other party's alias.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.ShareSection
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.AccountSharedUi
import com.minelia.vss.vm.ShareVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent

/**
 * The cloud share batches the account sent (cancel while waiting or accepted) and received
 * (accept or refuse while waiting); a row opens its details ([DeviceShareDescFragment]).
 */
@AndroidEntryPoint(Fragment::class)
class AccountSharedFragment : Hilt_AccountSharedFragment() {

    companion object {
        fun newInstance() = AccountSharedFragment()
    }

    private val shareVm: ShareVm by viewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after its
     * view is gone; the observers reach the containers only through ui?.
     */
    private var ui: AccountSharedUi? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ui = AccountSharedUi(inflater.context)
        this.ui = ui
        return ui.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(R.string.share_way_accounts) }
        // Each list rebuilds only its own section; a change to the received list leaves the sent
        // rows as they are.
        shareVm.initiatedList.observe(viewLifecycleOwner) { ui?.initiated?.let { rows -> show(rows, it) } }
        shareVm.receivedList.observe(viewLifecycleOwner) { ui?.received?.let { rows -> show(rows, it) } }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Both result flows are collected as one stream. Collection runs only while the
                // view is at least STARTED and restarts each time it is started again. Successes
                // are not reported here.
                merge(shareVm.cancel, shareVm.agree).collect { result: IoTResult ->
                    if (!result.isSuccess) BaseActivity.tipping(this@AccountSharedFragment, result.message)
                }
            }
        }
    }

    private fun show(rows: LinearLayout, sections: List<ShareSection>) {
        // Clears the old rows first, so a new list replaces the section rather than appending to
        // it.
        rows.removeAllViews()
        for (section in sections) {
            val share = section.share
            // Only the role "sender" counts as sent; any other role value, null included, is
            // treated as received.
            val sent = share.role == "sender"
            // A null batchId gives an empty list, so that row's buttons call the view model with
            // no ids.
            val batchIds = listOfNotNull(share.batchId)
            rows.addView(rows.horizontalLayout {
                gravity = Gravity.CENTER_VERTICAL
                addView(textView {
                    textSize = 12f
                    setTextColor(Color.BLACK)
                    // Two text lines: the device name, then the other party, which is the receiver
                    // alias for a sent batch and the initiator alias for a received one.
                    text = "${share.deviceName}\n${if (sent) share.receiverAlias else share.initiatorAlias}"
                }, lParams(0, wrapContent, weight = 1f))
                fun button(text: Int, onClick: () -> Unit) =
                    addView(Button(context).apply { setText(text); setOnClickListener { onClick() } }, lParams(wrapContent, wrapContent))
                // Accept and refuse appear only on a received batch with status -1; for example, a
                // received batch with status 0 gets no buttons.
                if (!sent && share.status == -1) {
                    button(R.string.share_accept) { shareVm.confirmShare(batchIds, true) }
                    button(R.string.share_refuse_action) { shareVm.confirmShare(batchIds, false) }
                }
                // Cancel appears on a sent batch with status -1 or 0; any other status leaves the
                // row without buttons.
                if (sent && (share.status == -1 || share.status == 0)) {
                    button(R.string.cancel_share) { shareVm.cancelShare(batchIds) }
                }
                setOnClickListener {
                    val fragment = DeviceShareDescFragment.newInstance(Bundle().apply {
                        putString("argument1", share.batchId)
                        putInt("argument2", share.status)
                        putLong("argument3", share.gmtCreate)
                        putString("argument4", if (sent) share.receiverAlias else share.initiatorAlias)
                    })
                    parentFragmentManager.beginTransaction().apply {
                        setReorderingAllowed(true)
                        // The fragment's class name is its tag, and the back stack entry makes
                        // Back return to this list.
                        replace(R.id.desc_fragment, fragment, fragment::class.java.simpleName)
                        addToBackStack(null)
                    }.commitAllowingStateLoss()
                }
            }, LinearLayout.LayoutParams(matchParent, wrapContent))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ui = null
    }
}
