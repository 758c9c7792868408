/*
 * Backed by ListAdapter diffing, so setList hands the list to submitList and rows update by
 * SearchWord id. Each chip's click listener is set once per holder and looks up its word at tap
 * time.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.minelia.vss.bean.SearchWord
import splitties.dimensions.dip

/** The search history: one chip per word; a tap hands the word to the listener. */
class SearchAdapter : ListAdapter<SearchWord, SearchAdapter.Vh>(differ) {

    /**
     * Null until set; taps are ignored until then.
     */
    private var itemClick: ((String) -> Unit)? = null

    fun setOnItemClickListener(listener: (String) -> Unit) {
        itemClick = listener
    }

    /** Replaces the words; null empties the list. */
    fun setList(list: List<SearchWord>?) = submitList(list)

    inner class Vh(val tv: TextView) : RecyclerView.ViewHolder(tv) {
        init {
            tv.setOnClickListener {
                // Reads currentList at tap time; a holder with no position (-1) gets null from
                // getOrNull, and the tap is dropped.
                val word = currentList.getOrNull(bindingAdapterPosition)?.name ?: return@setOnClickListener
                itemClick?.invoke(word)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh = Vh(TextView(parent.context).apply {
        // Flexbox params let chips wrap across lines, with 8 dp above and to the right of each.
        layoutParams = FlexboxLayoutManager.LayoutParams(-2, -2).apply {
            setMargins(0, dip(8), dip(8), 0)
        }
        textSize = 13f
        setTextColor(Color.BLACK)
        setPadding(dip(12), dip(6), dip(12), dip(6))
        setBackgroundResource(R.drawable.bg_search_word)
    })

    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.tv.text = getItem(position).name
    }

    companion object {
        private val differ = object : DiffUtil.ItemCallback<SearchWord>() {
            // Identity by id, contents by SearchWord's equals.
            override fun areItemsTheSame(oldItem: SearchWord, newItem: SearchWord) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: SearchWord, newItem: SearchWord) = oldItem == newItem
        }
    }
}
