/*
 * Holds one reusable PopupWindow around a single text view. showPopup records the share and shows
 * the window under the anchor, and a tap on the text closes it and passes that share on. Nothing
 * is passed on until setItemEvent has been called.
 */
package com.minelia.vss.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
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

    /**
     * The last argument makes the window focusable, so it takes key input and the back key closes
     * it without firing the event.
     */
    private val popup = PopupWindow(
        textView,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true
    )

    init {
        textView.setOnClickListener {
            popup.dismiss()
            item?.let { share -> itemEvent?.invoke(share) }
        }
    }

    fun setItemEvent(event: (ShareUserListInfo) -> Unit) {
        itemEvent = event
    }

    fun showPopup(anchor: View, item: ShareUserListInfo) {
        // The item is replaced on every call, so a tap reports the share from the latest
        // showPopup.
        this.item = item
        popup.showAsDropDown(anchor, 0, 0, Gravity.END)
    }
}
