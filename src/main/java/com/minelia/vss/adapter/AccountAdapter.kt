/*
 * Lists Account entries as 40dp rows built in code, each with a 1dp top divider and a delete icon
 * on the trailing side. Each Vh builds its own text view once, so binding only sets the text. A
 * tap reports the account string through OnItemClickListener.onItemClick, while a release over the
 * trailing 24dp reports the whole Account through onItemDelete. Data arrives through ListAdapter
 * with differ, which matches rows by account string alone.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Account
import com.minelia.vss.ext.ViewExt
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.textColor

class AccountAdapter :
    ListAdapter<Account, AccountAdapter.Vh>(differ) {
    /**
     * While this is null, both taps and delete releases are ignored.
     */
    internal var mOnItemClickListener: OnItemClickListener? = null
    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.tv.text = getItem(position).account
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.context.frameLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, dip(40))
            // 1dp divider line at the top of the item
            addView(frameLayout {
                setBackgroundColor(color(R.color.button_gray))
            }, FrameLayout.LayoutParams(matchParent, dip(1)).apply {
                gravity = Gravity.TOP
            })
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class Vh(val view: FrameLayout) : RecyclerView.ViewHolder(view) {

        /**
         * Created once per holder and attached to the row frame in apply, so recycled holders
         * reuse it.
         */
        val tv = view.context.textView {
            textSize = 14f
            textColor = Color.BLACK
            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = dip(12)
            // Picks the drawable slot: the right slot when left-to-right, the left slot otherwise.
            val isLtr = layoutDirection == View.LAYOUT_DIRECTION_LTR
            setCompoundDrawablesWithIntrinsicBounds(
                if (isLtr) 0 else R.drawable.ic_delete3, 0,
                if (isLtr) R.drawable.ic_delete3 else 0, 0
            )
        }.apply {
            view.addView(this, FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                gravity = Gravity.CENTER_VERTICAL
            })
        }

        init {
            with(ViewExt) {
                itemView.onClick {
                    // getOrNull drops clicks where the position is NO_POSITION (-1) or falls
                    // outside the current list.
                    val item = currentList.getOrNull(bindingAdapterPosition) ?: return@onClick
                    mOnItemClickListener?.onItemClick(item.account)
                }
            }
            // A release over the trailing 24dp (the delete icon) deletes the item
            itemView.setOnTouchListener { _, motionEvent ->
                if (null != motionEvent && motionEvent.action == MotionEvent.ACTION_UP) {
                    // The zone is measured from the right edge: on a 360px row at density 3,
                    // dip(24) is 72px, so releases with x above 288 count as deletes.
                    if (motionEvent.x > itemView.width - itemView.dip(24)) {
                        val item = currentList.getOrNull(bindingAdapterPosition) ?: return@setOnTouchListener true
                        mOnItemClickListener?.onItemDelete(item)
                    } else {
                        // Returning false lets the view handle the release itself, so the onClick
                        // listener above still fires.
                        return@setOnTouchListener false
                    }
                    // Consuming the release over the icon keeps the normal click from firing as
                    // well.
                    true
                } else {
                    // Down and move events pass through so the view keeps its usual press
                    // tracking.
                    false
                }
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(account: String)
        fun onItemDelete(account: Account)
    }

    companion object {
        val differ = object : DiffUtil.ItemCallback<Account>() {
            override fun areItemsTheSame(oldItem: Account, newItem: Account): Boolean {
                // Two entries with the same account string count as one item.
                return oldItem.account == newItem.account
            }

            override fun areContentsTheSame(oldItem: Account, newItem: Account): Boolean {
                // Always true, so a matching row is never rebound when other fields of the Account
                // change.
                return true
            }
        }
    }
}
