/*
 * Lists one row per linkage capability, each naming the device at that capability's channel and
 * showing a selectable switch image for its linkage state. The states live in openStates, keyed by
 * device and seeded to 0 at construction. notifyItemState overwrites them and posts a refresh
 * carrying the CHANGED_OPEN payload, which the payload bind turns into a switch-only update. A tap
 * never flips the switch itself: it reports the opposite of the current selection through
 * OnStateListener, and the image changes only after notifyItemState brings back the matching
 * state.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.DeviceDesc
import com.minelia.vss.bean.LinkageState
import com.minelia.vss.bean.PlgDevice
import com.galnenex.vestaadvanced.R
import java.lang.ref.WeakReference
import splitties.dimensions.dip
import splitties.resources.drawable
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.setCompoundDrawables

class DeviceChildrenLinkage1Adapter(
    private val devices: List<PlgDevice>,
    private val mData: List<DeviceDesc.LinkageCap>
) : RecyclerView.Adapter<DeviceChildrenLinkage1Adapter.Vh>() {

    /**
     * key: 通道对应的设备, value: 联动开关状态(1为开启)
     */
    private val openStates = ArrayMap<PlgDevice?, Int>(mData.size).apply {
        // Every key starts at 0, meaning off. Channels beyond the devices list (or 0 or below) all
        // collapse into one null key, and repeated channels share one entry, so the map can hold
        // fewer entries than mData.
        mData.forEach {
            val device = devices.getOrNull(it.channel - 1)
            put(device, 0)
        }
    }

    /**
     * Only channels whose device is already a key are written, so unknown devices are ignored. An
     * out-of-range channel updates the shared null entry when one exists. Before the adapter is
     * attached, rvRef is null and no refresh is posted, but the stored values still show on the
     * next full bind.
     */
    fun notifyItemState(data: List<LinkageState>) {
        data.forEach { info ->
            val device = devices.getOrNull(info.channel - 1)
            if (openStates.containsKey(device)) openStates[device] = info.enable
        }
        rvRef?.get()?.post {
            notifyItemRangeChanged(0, itemCount, CHANGED_OPEN)
        }
    }


    /**
     * Held weakly so the adapter does not keep the RecyclerView alive; it is set only in
     * onAttachedToRecyclerView.
     */
    private var rvRef: WeakReference<RecyclerView>? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        val root = FrameLayout(parent.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return Vh(root)
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        // Positions index mData; the device and its state are looked up by the row's channel.
        val device = devices.getOrNull(mData[position].channel - 1)
        holder.device = device
        // The fallback label uses the 0-based row position, not the channel. For example, a row at
        // position 2 with channel 9 and only three devices shows "IPC-2".
        holder.name.text = device?.name ?: "IPC-$position"
        holder.switch.isSelected = openStates[device] == 1
    }

    override fun onBindViewHolder(holder: Vh, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Only the first payload is checked; any other value leaves the row unchanged rather than
        // rebinding it.
        when (payloads[0]) {
            CHANGED_OPEN -> {
                holder.switch.isSelected = openStates[holder.device] == 1
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnStateListener(listener: OnStateListener) {
        this.mOnStateListener = listener
    }

    private var mOnStateListener: OnStateListener? = null

    interface OnStateListener {
        fun onSendState(position: Int, device: PlgDevice, state: Boolean)
    }

    inner class Vh(root: FrameLayout) : RecyclerView.ViewHolder(root) {

        /**
         * Reassigned on every full bind. It is null when the row's channel has no device, and then
         * taps on the switch do nothing.
         */
        var device: PlgDevice? = null
        val name: TextView
        val switch: ImageView

        init {
            val txName = root.textView {
                textSize = 14f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                context.drawable(R.drawable.ic_device_child)?.let { dr ->
                    dr.setBounds(
                        0, 0,
                        dip(16),
                        dip(16)
                    )
                    setCompoundDrawables(
                        dr
                    )
                }
            }
            root.addView(
                txName,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            )
            name = txName
            val imgSwitch = root.imageView {
                setImageResource(R.drawable.select_check)
            }
            root.addView(
                imgSwitch,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.END
                }
            )
            imgSwitch.setOnClickListener {
                // This is the requested state, not the shown one. For example, if the switch is
                // off (false), the listener receives true, but the image stays off until
                // notifyItemState reports enable = 1 for this device.
                val isSelected = !it.isSelected
                val dev = device ?: return@setOnClickListener
                // bindingAdapterPosition is the row's current adapter position and can be
                // RecyclerView.NO_POSITION while the row is being removed.
                mOnStateListener?.onSendState(bindingAdapterPosition, dev, isSelected)
            }
            switch = imgSwitch
        }
    }

    companion object {
        const val CHANGED_OPEN = "open"
    }
}
