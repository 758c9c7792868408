/*
 * Shows CollectorSection entries in a ListAdapter diffed by CollectorSection.differ. Data items
 * use a Vh row built in code, and Empty entries use CustomViewHolder2. setSelectable turns on a
 * selection mode that shows a check icon on every row through a CHANGED_SHOW payload rebind. In
 * that mode, tapping a row toggles its equipmentId in checkedData and reports the new count to
 * OnItemCheckedListener, and getRetain then returns the listed values that are not checked. Each
 * bind restores the check icon from checkedData, so a selection survives row recycling.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.CollectorSection
import com.galnenex.vestaadvanced.R
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

class FavoriteItemAdapter :
    ListAdapter<CollectorSection, RecyclerView.ViewHolder>(CollectorSection.differ) {
    companion object {
        /**
         * This payload marker is sent by setSelectable so that rows change only the check icon's
         * visibility instead of binding fully again.
         */
        const val CHANGED_SHOW = "show"
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so every CollectorSection subtype must be covered here, and
        // the codes -2 and -3 must match onCreateViewHolder.
        return when (getItem(position)) {
            is CollectorSection.Data -> {
                (-2)
            }
            is CollectorSection.Empty -> {
                (-3)
            }
        }
    }

    /**
     * Holds the equipmentId of each checked row; setSelectable does not clear it, so checks remain
     * when selection mode is turned off and on again.
     */
    private val checkedData = mutableListOf<String>()

    // Values of the listed items that are not checked
    fun getRetain(): List<String> {
        // Empty entries and Data entries other than Item are skipped; for example, item values a,
        // b, c with b checked give [a, c].
        return currentList.asSequence().filter { it is CollectorSection.Data.Item }.map { it.value }
            .minus(checkedData.toSet()).toList()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is Vh && item is CollectorSection.Data.Item) {
            holder.data = item
            holder.tvName.text = item.data.getDeviceProductName() + " " + item.data.name
            holder.tvSubtitle.text = item.data.product
            holder.cbItem.visibility =
                if (showSelect) View.VISIBLE else View.GONE
            // A recycled holder may still show another item's check, so the state is read again
            // from checkedData on each bind.
            holder.cbItem.isSelected = checkedData.contains(item.value)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the two produced by getItemViewType throws.
        return when (viewType) {
            -3 -> CustomViewHolder2.from(parent)
            -2 -> Vh(parent.context.frameLayout())
            else -> throw IllegalArgumentException("can not find the type")
        }
    }

    private var showSelect = false
    fun setSelectable(select: Boolean) {
        if (select != showSelect) {
            showSelect = select
            // Sending the payload for all rows goes to the payload bind, which changes only the
            // check icon of each row.
            notifyItemRangeChanged(0, itemCount, CHANGED_SHOW)
        }
    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder is Vh) {
                val item = getItem(position)
                // The payload path also syncs the selected state from checkedData before it
                // applies any visibility change.
                holder.cbItem.isSelected = checkedData.contains(item.value)
                payloads.forEach {
                    if (it == CHANGED_SHOW) {
                        holder.cbItem.visibility = if (showSelect) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    inner class Vh(root: FrameLayout) : RecyclerView.ViewHolder(root) {
        var data: CollectorSection.Data.Item? = null
        val tvName = itemView.context.textView {
            textSize = 14F
            setTextColor(Color.BLACK)
        }
        val tvSubtitle = itemView.context.textView {
            textSize = 12F
            setTextColor(Color.GRAY)
        }
        val cbItem = itemView.context.imageView {
            setImageResource(R.drawable.select_check)
            visibility = View.GONE
        }

        init {
            // Row height is 50 dp converted to pixels, e.g. a density of 3 gives 150 px, with 6 dp
            // (18 px) of padding at the top and bottom.
            root.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (50 * root.context.resources.displayMetrics.density).toInt()
            )
            (6 * root.context.resources.displayMetrics.density).toInt().run {
                root.setPadding(root.paddingLeft, this, root.paddingRight, this)
            }
            // Inside the FrameLayout the title sits top-start, the subtitle bottom-start and an 18
            // dp check icon at the vertical centre of the end side.
            root.addView(tvName,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.TOP or Gravity.START
                })
            root.addView(tvSubtitle,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.START
                })
            root.addView(cbItem, FrameLayout.LayoutParams(
                (18 * root.context.resources.displayMetrics.density).toInt(),
                (18 * root.context.resources.displayMetrics.density).toInt()
            ).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
            })
            root.setOnClickListener {
                val target = this.data ?: return@setOnClickListener
                // Taps do something only in selection mode, when the check icon is visible;
                // otherwise the row does not react.
                if (cbItem.visibility == View.VISIBLE) {
                    cbItem.isSelected = !cbItem.isSelected
                    if (cbItem.isSelected) {
                        checkedData.add(target.data.equipmentId)
                    } else {
                        checkedData.remove(target.data.equipmentId)
                    }
                    // The count is the full size of checkedData, which can include ids of items
                    // that are no longer listed.
                    mOnItemCheckedListener?.onItemChecked(checkedData.size)
                }
            }
        }
    }

    private var mOnItemCheckedListener: OnItemCheckedListener? = null

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.mOnItemCheckedListener = listener
    }

    interface OnItemCheckedListener {
        fun onItemChecked(count: Int)
    }
}
