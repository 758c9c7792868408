/*
 * Binds Equipment rows through ListAdapter, diffing them by class plus equipmentId and by the
 * fields the row shows. Each Vh builds its row in code and keeps the bound device in a field, so
 * the row and share listeners, set once in init, act on whichever device is bound at tap time. A
 * row tap builds a new PopupWindow whose two entries start the live screen with one or more
 * equipment ids, or the detail screen with the id and typeOf's name. The share button either calls
 * the outside listener or starts a share or export activity itself.
 */
package com.minelia.vss.adapter

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.PopHomeClickBinding
import com.minelia.vss.action.DeviceDetailActivity
import com.minelia.vss.action.LiveFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.SingleExportActivity
import com.minelia.vss.action.SingleShareActivity
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import splitties.dimensions.dip
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout

/**
 * The home device list: one row per device (cover, name, state, channel count). A tap opens the
 * popup with live preview and device details; an owned Aliyun or cloud device also shows a share
 * button, a LAN device an export button.
 */
class HomeAdapter : ListAdapter<Equipment, HomeAdapter.Vh>(differ) {

    /**
     * Receives share taps on FeiyanDevice rows only; the other device types are handled inside the
     * adapter.
     */
    fun interface OnFeiyanShareItemClickListener {
        fun onItemClick(device: FeiyanDevice)
    }

    /**
     * Null until setOnFeiyanShareItemClickListener is called; until then a FeiyanDevice's share
     * tap does nothing.
     */
    private var shareListener: OnFeiyanShareItemClickListener? = null

    fun setOnFeiyanShareItemClickListener(listener: OnFeiyanShareItemClickListener) {
        shareListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh = Vh(parent)

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val device = getItem(position)
        // Stored so the click listeners set in Vh's init read the device bound now, not the one
        // the holder first showed.
        holder.device = device
        // Falls back to product when the device has no name.
        holder.name.text = device.name ?: device.product
        val online = device.isOnline
        holder.state.setText(if (online) R.string.online else R.string.offline)
        holder.state.setTextColor(if (online) Color.rgb(0x4c, 0xaf, 0x50) else Color.GRAY)
        // A null or empty sub list gives 0, which leaves the count blank; a recorder with 4 sub
        // devices shows "4".
        val channels = device.querySubEquipments()?.size ?: 0
        holder.channels.text = if (channels > 0) channels.toString() else ""
        // The stored cover is "<path>,,<millis>"; a device without one shows the plain frame.
        val cover = coverOf(device).substringBefore(",,")
        // substringBefore returns the whole string when it has no ",,", so "/a/b.jpg,,123" gives
        // "/a/b.jpg". decodeFile gives null for a missing or unreadable file, which takes the
        // no-cover branch.
        val bitmap = if (TextUtils.isEmpty(cover)) null else BitmapFactory.decodeFile(cover)
        // Cleared explicitly because holders are recycled; otherwise the previous device's bitmap
        // would stay on this row.
        if (bitmap != null) holder.cover.setImageBitmap(bitmap) else holder.cover.setImageDrawable(null)
        // A LAN device is shared by exporting it (SingleExportActivity).
        holder.share.setText(if (device is NetDevice) R.string.device_export else R.string.device_share)
        // Feiyan and Plg devices show the button only when the account owns them, NetDevice
        // always, any other type never; it is set on every bind because a recycled holder keeps
        // its last visibility.
        holder.share.visibility =
            if (((device is FeiyanDevice || device is PlgDevice) && device.isOwner()) || device is NetDevice) View.VISIBLE else View.GONE
    }

    inner class Vh(parent: ViewGroup) : RecyclerView.ViewHolder(
        LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(-1, -2)
        }
    ) {
        var device: Equipment? = null
        val cover: ImageView
        val name: TextView
        val state: TextView
        val channels: TextView
        val share: TextView

        init {
            val root = itemView as LinearLayout
            root.orientation = LinearLayout.HORIZONTAL
            root.gravity = Gravity.CENTER_VERTICAL
            root.setPadding(root.dip(16), root.dip(10), root.dip(16), root.dip(10))
            cover = root.imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(Color.rgb(0x37, 0x47, 0x4f))
            }
            name = root.textView {
                textSize = 15f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.BLACK)
            }
            state = root.textView { textSize = 12f }
            channels = root.textView {
                textSize = 12f
                setTextColor(Color.GRAY)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_device_child, 0, 0, 0)
            }
            share = root.textView {
                setText(R.string.device_share)
                textSize = 13f
                setTextColor(Color.rgb(0x19, 0x76, 0xd2))
                setPadding(root.dip(8), root.dip(6), 0, root.dip(6))
            }
            // The text column gets width 0 with weight 1, so it takes the room the 96 by 54 dp
            // cover and the share button leave, and a long name ends in an ellipsis.
            root.addView(cover, root.lParams(root.dip(96), root.dip(54)))
            root.addView(root.verticalLayout {
                setPadding(root.dip(12), 0, root.dip(8), 0)
                addView(name, lParams(-1, -2))
                addView(horizontalLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    addView(state, lParams(-2, -2))
                    addView(channels, lParams(-2, -2) { marginStart = dip(12) })
                }, lParams(-1, -2))
            }, root.lParams(0, -2, weight = 1f))
            root.addView(share, root.lParams(-2, -2))

            // device is null before the first bind, so such a tap is ignored.
            root.setOnClickListener { v -> device?.let { showPopup(v, it) } }
            // There is no ownership check here; the visibility set in onBindViewHolder decides
            // which rows offer the button. An unmatched type does nothing.
            share.setOnClickListener { v ->
                when (val d = device) {
                    is FeiyanDevice -> shareListener?.onItemClick(d)
                    // A cloud device the account owns is shared to one user on its share page.
                    is PlgDevice -> v.context.startActivity(
                        Intent(v.context, SingleShareActivity::class.java).putExtra("argument1", d.id)
                    )
                    is NetDevice -> v.context.startActivity(
                        Intent(v.context, SingleExportActivity::class.java).putExtra("argument1", d.equipmentId)
                    )
                    else -> {}
                }
            }
        }
    }

    private fun showPopup(anchor: View, device: Equipment) {
        val context = anchor.context
        // A new binding and popup are made on every tap.
        val binding = PopHomeClickBinding.inflate(LayoutInflater.from(context))
        val popup = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        binding.llClick.setOnClickListener {
            popup.dismiss()
            // A recorder plays its channels, any other device itself.
            val ids = ArrayList(
                device.querySubEquipments()?.takeIf { it.isNotEmpty() }?.map { it.equipmentId }
                    ?: listOf(device.equipmentId)
            )
            // A recorder with sub devices A and B sends [A, B]; a device with a null or empty sub
            // list sends its own id alone. putStringArrayListExtra needs an ArrayList.
            NavHostActivity.start(context, LiveFragment::class.java) { intent ->
                intent.putStringArrayListExtra("argument1", ids)
            }
        }
        binding.llDeviceDetails.setOnClickListener {
            popup.dismiss()
            // argument2 carries typeOf's name, so the detail screen knows which kind of device
            // argument1 identifies.
            context.startActivity(
                Intent(context, DeviceDetailActivity::class.java)
                    .putExtra("argument1", device.equipmentId)
                    .putExtra("argument2", typeOf(device))
            )
        }
        // Offsets are from the row's bottom-left corner: half its width right and half its height
        // up, so a 1000 by 150 px row puts the popup's corner at (500, 75) within the row.
        popup.showAsDropDown(anchor, anchor.width / 2, -anchor.height / 2)
    }

    /**
     * typeOf maps every type that is neither PlgDevice nor NetDevice to "feiyan", not only
     * FeiyanDevice.
     */
    companion object {
        /** The type name DeviceDescVm picks the device by. */
        fun typeOf(device: Equipment): String = when (device) {
            is PlgDevice -> "plg"
            is NetDevice -> "net"
            else -> "feiyan"
        }

        /**
         * Any other Equipment type yields an empty path, which the bind shows as no cover.
         */
        private fun coverOf(device: Equipment): String = when (device) {
            is PlgDevice -> device.filePath
            is NetDevice -> device.filePath
            is FeiyanDevice -> device.filePath
            else -> ""
        }

        private val differ = object : DiffUtil.ItemCallback<Equipment>() {
            // Class is compared too, so two devices of different types that share an equipmentId
            // stay separate rows.
            override fun areItemsTheSame(oldItem: Equipment, newItem: Equipment): Boolean =
                oldItem.javaClass == newItem.javaClass && oldItem.equipmentId == newItem.equipmentId

            // Only name, online state, cover string and sub device count decide a rebind; the
            // product fallback and ownership, which bind also uses, must be added here if their
            // changes alone should refresh a row.
            override fun areContentsTheSame(oldItem: Equipment, newItem: Equipment): Boolean =
                oldItem.name == newItem.name && oldItem.isOnline == newItem.isOnline &&
                        coverOf(oldItem) == coverOf(newItem) &&
                        oldItem.querySubEquipments()?.size == newItem.querySubEquipments()?.size
        }
    }
}
