/*
 * Shows one row per PlgDevice: the device name with a small icon on the left and an on/off switch
 * on the right. Switch states live in openStates, keyed by deviceName. notifyItemState writes that
 * map and then posts a partial rebind that carries the CHANGED_OPEN payload. When the user taps a
 * switch, the change goes out through OnStateListener, and the map is not touched. The post only
 * happens once onAttachedToRecyclerView has stored the RecyclerView; before that, a state change
 * is only recorded and shows at the next full bind.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.PlgDevice
import com.galnenex.vestaadvanced.R
import java.lang.ref.WeakReference
import splitties.dimensions.dp
import splitties.resources.drawable
import splitties.views.setCompoundDrawables
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.textView

class DeviceChildren1Adapter(private val mData: List<PlgDevice>) :
    RecyclerView.Adapter<DeviceChildren1Adapter.Vh>() {
    /**
     * Held weakly so the adapter does not keep the RecyclerView alive; null until the adapter is
     * attached.
     */
    private var rvRef: WeakReference<RecyclerView>? = null
    /**
     * Public and nullable, mapping deviceName to the switch state; a missing key or a null map
     * both show as off.
     */
    var openStates: MutableMap<String, Boolean>? = null

    fun notifyItemState(newPair: Pair<String, Boolean>) {
        openStates?.also {
            it[newPair.first] = newPair.second
        } ?: run {
            openStates = mutableMapOf(newPair)
        }
        // The refresh is queued on the RecyclerView's message queue rather than run inline, so
        // notifyItemChanged happens later on the UI thread.
        rvRef?.get()?.post {
            // Only the first row with a matching deviceName is refreshed; another row with the
            // same name keeps its old switch state until it is rebound.
            val index = mData.indexOfFirst { it.deviceName == newPair.first }
            // indexOfFirst gives -1 when no row matches, and then nothing is refreshed.
            if (index >= 0) notifyItemChanged(index, CHANGED_OPEN)
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.context.frameLayout {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
        })
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val data = mData[position]
        holder.device = data
        // A device without a name at position 3 is shown as "IPC-3".
        holder.name.text = data.name ?: "IPC-$position"
        holder.switch.isChecked = openStates?.get(data.deviceName) ?: false
    }

    override fun onBindViewHolder(holder: Vh, position: Int, payloads: MutableList<Any>) {
        // With no payload, the base class falls through to the full bind above.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else {
            // Only the first payload is checked; if it is not CHANGED_OPEN, the row is left as it
            // was.
            if (payloads[0] == CHANGED_OPEN) {
                val data = mData[position]
                holder.switch.isChecked = openStates?.get(data.deviceName) ?: false
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    private var mOnStateListener: OnStateListener? = null
    fun setOnStateListener(listener: OnStateListener) {
        this.mOnStateListener = listener
    }

    /**
     * Inner, so the switch listener can reach the adapter's mOnStateListener.
     */
    inner class Vh(root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val name: TextView
        val switch: SwitchCompat
        /**
         * Set on each full bind; the switch listener reads it to report which device was toggled.
         */
        var device: PlgDevice? = null

        init {
            name = root.context.textView {
                textSize = 14f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                context.drawable(R.drawable.ic_device_child)
                    ?.apply {
                        setBounds(
                            0, 0,
                            context.dp(16),
                            context.dp(16)
                        )
                    }
                    ?.let { setCompoundDrawables(it) }
            }
            root.addView(
                name, FrameLayout.LayoutParams(
                    -2, -2
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    topMargin = name.context.dp(12)
                }
            )
            switch = SwitchCompat(root.context).apply {
                setTrackResource(R.drawable.select_track)
                setThumbResource(R.drawable.ic_switch_thumb)
            }
            root.addView(
                switch, FrameLayout.LayoutParams(
                    -2, -2
                ).apply {
                    gravity = Gravity.END
                    topMargin = switch.context.dp(12)
                }
            )
            // Setting isChecked during bind also fires this listener, but the button is not
            // pressed then, so only user taps reach mOnStateListener.
            switch.setOnCheckedChangeListener { button, isChecked ->
                if (device != null && button.isPressed) {
                    mOnStateListener?.onSendState(
                        bindingAdapterPosition,
                        device!!, isChecked
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Partial-update payload that makes the rebind touch only the switch.
         */
        const val CHANGED_OPEN = "open"
    }

    interface OnStateListener {
        fun onSendState(position: Int, device: PlgDevice, state: Boolean)
    }
}
