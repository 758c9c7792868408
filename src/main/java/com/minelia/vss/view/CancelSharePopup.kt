package com.minelia.vss.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import android.widget.TextView
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.ShareUserListInfo

/**
 * The "cancel sharing" choice shown by a share's row: a tap on it closes the popup and hands the
 * share to the item event.
 */
class CancelSharePopup(private val context: Context) {

    private var itemEvent: ((ShareUserListInfo) -> Unit)? = null
    private var item: ShareUserListInfo? = null

    private val textView = AppCompatTextView(context).apply {
        setText(R.string.cancel_share)
        setTextColor(context.resources.getColor(R.color.black))
        setBackgroundResource(R.drawable.ic_window_tip)
        gravity = Gravity.CENTER
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    private val popup = PopupWindow(
        textView,
 * The small menu beside a share user's row: one "cancel share" item, which hands the row's user to
 * the item event and closes the menu.
 */
class CancelSharePopup(context: Context) {

    private var itemEvent: ((ShareUserListInfo) -> Unit)? = null
    private var current: ShareUserListInfo? = null

    private val item = TextView(context).apply {
        setText(R.string.cancel_share)
        textSize = 14f
        setTextColor(Color.rgb(0xd3, 0x2f, 0x2f))
        gravity = Gravity.CENTER
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
        setBackgroundResource(R.drawable.ic_window_tip)
    }

    private val popup = PopupWindow(
        item,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true
    )

    init {
        textView.setOnClickListener {
            popup.dismiss()
            item?.let { share -> itemEvent?.invoke(share) }
        item.setOnClickListener {
            popup.dismiss()
            current?.let { itemEvent?.invoke(it) }
        }
    }

    fun setItemEvent(event: (ShareUserListInfo) -> Unit) {
        itemEvent = event
    }

    fun showPopup(anchor: View, item: ShareUserListInfo) {
        this.item = item
        popup.showAsDropDown(anchor, 0, 0, Gravity.END)
    fun showPopup(anchor: View, shareUserListInfo: ShareUserListInfo) {
        current = shareUserListInfo
        popup.showAsDropDown(anchor, -anchor.width, 0)
    }
}
