/*
 * Builds a favourites group from a name field, a selectable device list and a confirm button, all
 * made in code. onViewCreated fills the list from EquipmentCenter's current devices, with each
 * root device followed by its sub-equipments. On confirm, the chosen devices are every listed item
 * that is not in the adapter's getRetain() set. With a non-blank name they go to FavoriteVm.add,
 * and the screen pops back.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.adapter.FavoriteItemAdapter
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.FavoriteVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import splitties.dimensions.dip
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.textView

/**
 * Makes a favourites group: its name and the devices checked in the list of the user's devices
 * (each device with its channels).
 */
@AndroidEntryPoint(Fragment::class)
class AddFavoriteFragment : Hilt_AddFavoriteFragment() {

    companion object {
        fun newInstance(): AddFavoriteFragment = AddFavoriteFragment()
    }

    @Inject
    lateinit var dataCenter: EquipmentCenter

    /**
     * Scoped to the parent fragment, so the screen that opened this one shares the same FavoriteVm
     * and sees the added group; requireParentFragment throws if there is no parent.
     */
    private val vm: FavoriteVm by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Made with the fragment rather than its view, so a recreated view reuses it; onViewCreated
     * submits the list again each time.
     */
    private val adapter = FavoriteItemAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = inflater.context
        val etName = ctx.editText {
            inputType = InputType.TYPE_CLASS_TEXT
            hint = getString(R.string.collection_name_)
            setBackgroundColor(Color.WHITE)
        }
        val rv = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            adapter = this@AddFavoriteFragment.adapter
        }
        val bn = ctx.textView(theme = R.style.Button) { setText(R.string.ascertain) }
        bn.setOnClickListener {
            val name = etName.text.toString().trim()
            // Keeps only the device items, dropping any other section kinds, and unwraps each one
            // to its device.
            val all = adapter.currentList.filterIsInstance<CollectorSection.Data.Item>().map { it.value }
            // Removes every item found in getRetain(). For example, items A, B and C with
            // getRetain() returning [B] give [A, C].
            val checked = all - adapter.getRetain().toSet()
            // A blank or whitespace-only name shows the hint as a tip and keeps the screen open.
            if (name.isEmpty()) {
                BaseActivity.tipping(this, getString(R.string.collection_name_))
            } else {
                vm.add(name, checked)
                parentFragmentManager.popBackStack()
            }
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dip(18), dip(10), dip(18), dip(10))
            addView(etName, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(44)))
            // Zero height with weight 1 lets the list fill the space between the 44dp name field
            // and the 40dp button.
            addView(rv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bn, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(40)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.collection))
        }
        // With no device list loaded yet the result is empty. A null sub-list counts as none. A
        // root R with subs S1 and S2 gives [R, S1, S2].
        val devices = dataCenter.devices.value?.flatMap { root ->
            listOf(root) + (root.querySubEquipments() ?: emptyList())
        }.orEmpty()
        // Selection is switched on before the items are submitted.
        adapter.setSelectable(true)
        adapter.submitList(devices.map { CollectorSection.Data.Item(it) })
    }
}
