/*
 * Shows the user's favourites groups for one device and keeps each group's membership of that
 * device in step with the database. onViewCreated reads the device id, wires the list, the close
 * and add controls, then calls load(), which reads the current user's groups on the IO dispatcher
 * and hands them to GroupAdapter. A row tap goes to toggle(), and the dialog's confirm inserts a
 * new group; both write first and then call load(), so the checks always come from what was
 * stored. deviceId is the state all of them share: without it no row is checked and no write is
 * made.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Collector
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.ui.FavoritesUi2
import com.minelia.vss.vm.EquipmentCenter
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.dimensions.dip
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

/**
 * The live view's favourites panel for the device in play ("argument1" is its id): the user's
 * favourites groups, each checked when it holds the device. A tap puts the device in the group or
 * takes it out; the add icon makes a new group holding it.
 */
@AndroidEntryPoint(Fragment::class)
class FavoritesFragment2 : Hilt_FavoritesFragment2() {

    companion object {
        fun newInstance(): FavoritesFragment2 {
            return FavoritesFragment2()
        }
    }

    @Inject
    lateinit var dataCenter: EquipmentCenter

    @Inject
    lateinit var database: AppDatabase

    private var contentUi: FavoritesUi2? = null
    private val adapter = GroupAdapter()
    private var deviceId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The UI is built once per fragment instance, so a view made again reuses the same root
        // and its controls.
        if (contentUi == null) contentUi = FavoritesUi2(inflater.context)
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument leaves deviceId null; toggle and askNewGroup then return at once and
        // no row shows a check.
        deviceId = arguments?.getString("argument1")
        contentUi?.rv?.adapter = adapter
        contentUi?.tvClose?.setOnClickListener {
            parentFragmentManager.beginTransaction().remove(this@FavoritesFragment2).commit()
        }
        contentUi?.add?.setOnClickListener { askNewGroup() }
        load()
    }

    private fun load() {
        viewLifecycleOwner.lifecycleScope.launch {
            val groups = withContext(Dispatchers.IO) {
                // Groups are read for the user id current at this moment; a null result is treated
                // as no groups.
                database.favoriteDao().find(dataCenter.userIdFlow.value).orEmpty()
            }
            // This runs back on the main thread after withContext, so the adapter is updated where
            // views may be touched.
            adapter.setGroups(groups)
        }
    }

    private fun toggle(group: Collector) {
        val id = deviceId ?: return
        // This flips membership on the same Collector the adapter holds. For example, iotIds [a,
        // b] tapped for b becomes [a], and tapped again becomes [a, b].
        if (group.iotIds.contains(id)) group.iotIds.remove(id) else group.iotIds.add(id)
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { database.favoriteDao().update(listOf(group)) }
            // The reload runs only after the update finishes, so the rows show the stored state.
            load()
        }
    }

    private fun askNewGroup() {
        // With no device there is nothing to add to a new group, so no dialog opens.
        val id = deviceId ?: return
        val input = EditText(requireContext())
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.collection)
            .setView(input)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.sure) { _, _ ->
                val name = input.text.toString().trim()
                // The name is trimmed, so a blank entry is ignored. The dialog still closes.
                if (name.isNotEmpty()) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            // The new group starts out holding the device and belongs to the
                            // current user id, so after load() it shows as checked.
                            database.favoriteDao().insert(
                                Collector(name, mutableListOf(id), userId = dataCenter.userIdFlow.value)
                            )
                        }
                        load()
                    }
                }
            }
            .show()
    }

    /** The groups, each a row with its name and a check shown when it holds the device. */
    private inner class GroupAdapter : RecyclerView.Adapter<GroupAdapter.Vh>() {
        private var groups: List<Collector> = emptyList()

        fun setGroups(list: List<Collector>) {
            groups = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh = Vh(parent.context.horizontalLayout())

        override fun onBindViewHolder(holder: Vh, position: Int) {
            val group = groups[position]
            holder.tvName.text = group.nickname
            // The check image's selected state marks membership. This is set on every bind because
            // rows are recycled.
            holder.cbItem.isSelected = deviceId != null && group.iotIds.contains(deviceId)
        }

        inner class Vh(root: LinearLayout) : RecyclerView.ViewHolder(root) {
            val tvName: TextView = root.context.textView {
                textSize = 14f
                setTextColor(Color.BLACK)
            }
            val cbItem: ImageView = root.context.imageView {
                setImageResource(R.drawable.select_check)
            }

            init {
                // Each row is 44dp high. With zero width and weight 1 the name takes the space
                // left beside the fixed 18dp check.
                root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, root.dip(44))
                root.gravity = Gravity.CENTER_VERTICAL
                root.setPadding(root.dip(18), 0, root.dip(18), 0)
                root.addView(tvName, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                root.addView(cbItem, LinearLayout.LayoutParams(root.dip(18), root.dip(18)))
                root.setOnClickListener {
                    // The position can be outside the list, for example NO_POSITION (-1) while the
                    // list is changing. The range check skips such taps.
                    val pos = bindingAdapterPosition
                    if (pos in groups.indices) toggle(groups[pos])
                }
            }
        }
    }
}
