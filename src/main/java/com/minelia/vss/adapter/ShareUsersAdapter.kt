/*
 * Lists users, each with a label for its share state, from a map of user name to state code. Rows
 * are built in code rather than inflated: each holder adds a user text view at the start and a
 * state text view at the end of a padded FrameLayout. submit swaps in a new map and redraws
 * everything. Until the first submit, the list is empty.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dp
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.textView
import splitties.views.textColor

class ShareUsersAdapter : RecyclerView.Adapter<ShareUsersAdapter.Vh>() {
    private var mData: Map<String, Int>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun submit(map: Map<String, Int>) {
        mData = map
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        // The key and the value at the same position come from iterating the same map, so they
        // stay paired. Each lookup walks the map from its start, so the cost of a bind grows with
        // the position.
        holder.tvUser.text = mData?.keys?.elementAtOrNull(position)
        // Share state codes from the server mapped to their labels
        holder.state.text = when (mData?.values?.elementAtOrNull(position)) {
            -1 -> holder.root.context.getString(R.string.wait_ascertain)
            // Any code outside these cases, or a missing value, sets the label to null. This means
            // a reused row never keeps its old state text.
            0  -> holder.root.context.getString(R.string.share_pass)
            1  -> holder.root.context.getString(R.string.share_refuse)
            2  -> holder.root.context.getString(R.string.had_cancel)
            3  -> holder.root.context.getString(R.string.had_expired)
            4  -> holder.root.context.getString(R.string.grab)
            5  -> holder.root.context.getString(R.string.had_delete)
            6  -> holder.root.context.getString(R.string.share_unbinding)
            99 -> holder.root.context.getString(R.string.share_exception)
            else -> null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        // This starts as an empty FrameLayout, and Vh fills it with its two text views and layout
        // settings.
        return Vh(parent.context.frameLayout {})
    }

    /**
     * Returns 0 before submit has been called.
     */
    override fun getItemCount() = mData?.size ?: 0

    inner class Vh(val root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val tvUser: TextView
        val state: TextView
        init {
            tvUser=root.textView {
                textSize = 12f
                textColor = Color.BLACK
                compoundDrawablePadding=dp(10)
                // The avatar is drawn before the text: on the left when the view reports LTR, and
                // on the right otherwise.
                setCompoundDrawablesWithIntrinsicBounds(
                    if(layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_share_avatar else 0,
                    0,
                    if(layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_share_avatar,
                    0
                )
                gravity = Gravity.CENTER_VERTICAL
            }
            state=root.textView {
                textSize = 12f
                textColor = Color.BLACK
            }
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the top and bottom get 8dp; the existing side padding is kept.
            val verticalPadding = root.dp(8)
            root.setPadding(root.paddingLeft, verticalPadding, root.paddingRight, verticalPadding)
            // Both views share one FrameLayout, so the user name sits at the start edge and the
            // state at the end edge, each centred vertically.
            root.addView(tvUser, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL or Gravity.START })
            root.addView(state, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL or Gravity.END })
        }
    }
}
