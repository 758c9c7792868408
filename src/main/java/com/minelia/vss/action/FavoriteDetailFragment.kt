/*
 * Binds the group held in openedItem of the parent-owned FavoriteVm; when none is open, nothing is
 * bound. The delete text toggles selection mode, and the confirm button is enabled only while at
 * least one device is checked. Confirming computes the iotIds to keep, passes them to retain and
 * leaves the screen.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.minelia.vss.adapter.FavoriteItemAdapter
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.ui.FavoriteDescUi
import com.minelia.vss.vm.FavoriteVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * One favourites group: its name and its devices. Delete shows the checks; the confirm button
 * takes the checked devices out of the group.
 */
@AndroidEntryPoint(Fragment::class)
class FavoriteDetailFragment : Hilt_FavoriteDetailFragment() {

    companion object {
        fun newInstance(): FavoriteDetailFragment = FavoriteDetailFragment()
    }

    private val vm: FavoriteVm by viewModels(ownerProducer = { requireParentFragment() })

    private var contentUi: FavoriteDescUi? = null
    private val adapter = FavoriteItemAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is built once and kept in contentUi, so later onCreateView calls return the
        // same view.
        if (contentUi == null) contentUi = FavoriteDescUi(inflater.context)
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.favorites))
        }
        val head = vm.openedItem.value ?: return
        val ui = contentUi ?: return
        ui.tvName.text = head.data.nickname
        ui.rv.adapter = adapter
        // An empty group shows a single empty-state row.
        adapter.submitList(head.channels.orEmpty().ifEmpty { listOf(CollectorSection.Empty()) })
        adapter.setOnItemCheckedListener(object : FavoriteItemAdapter.OnItemCheckedListener {
            override fun onItemChecked(count: Int) {
                ui.bn.isEnabled = count > 0
            }
        })
        ui.tvDelete.setOnClickListener {
            // The confirm button's visibility serves as the selection-mode flag: hidden means
            // selection mode is turning on.
            val selecting = ui.bn.visibility != View.VISIBLE
            adapter.setSelectable(selecting)
            ui.bn.visibility = if (selecting) View.VISIBLE else View.GONE
        }
        ui.bn.setOnClickListener {
            val shown = head.channels.orEmpty().map { it.value }
            // getRetain gives the values still kept; for example, with shown [a, b, c] and
            // retained [a], checked is {b, c}.
            val checked = shown - adapter.getRetain().toSet()
            // Ids of the group that are not shown, such as d in [a, b, c, d], are never in
            // checked, so they stay; here retain gets [a, d].
            vm.retain(head.data, head.data.iotIds.filterNot { it in checked })
            // The screen closes right after retain is called, without waiting for a result.
            parentFragmentManager.popBackStack()
        }
    }
}
