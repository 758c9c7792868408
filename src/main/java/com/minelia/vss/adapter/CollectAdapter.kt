package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.CollectorSection
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

/**
 * The favourites page's list: a row per group with its name and device count, and three icons
 * that report their type to the listener (1 live preview, 2 details, 3 delete); or the empty row.
 */
class CollectAdapter :
    ListAdapter<CollectorSection, RecyclerView.ViewHolder>(CollectorSection.differ), Filterable {

    private var listener: ((Int, CollectorSection.Data.Head) -> Unit)? = null

    fun setOnItemClickListener(listener: (type: Int, item: CollectorSection.Data.Head) -> Unit) {
        this.listener = listener
    }

    /** The list before a search, kept while a search text is set. */
    private var origin: List<CollectorSection>? = null

    override fun submitList(list: List<CollectorSection>?) {
        origin = null
        super.submitList(list)
    }

    private fun submitFiltered(list: List<CollectorSection>) {
        super.submitList(list)
    }

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is CollectorSection.Data -> TYPE_ITEM
        is CollectorSection.Empty -> TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_EMPTY -> CustomViewHolder2.from(parent)
            else -> Vh(parent.context.horizontalLayout())
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is Vh && item is CollectorSection.Data.Head) {
            holder.tvName.text = item.data.nickname
            holder.tvCount.text = "(${item.channels?.size ?: 0})"
            holder.tvName.setTextColor(if (item.channels.isNullOrEmpty()) Color.GRAY else Color.BLACK)
        }
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val source = origin ?: currentList.also { origin = it }
            val list = if (constraint.isNullOrBlank()) source else {
                source.mapNotNull { it.filter(constraint) }.flatten()
                    .ifEmpty { listOf(CollectorSection.Empty()) }
            }
            return FilterResults().apply {
                values = list
                count = list.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            (results?.values as? List<CollectorSection>)?.let { submitFiltered(it) }
        }
    }

    inner class Vh(root: LinearLayout) : RecyclerView.ViewHolder(root) {
        val tvName: TextView = root.context.textView {
            textSize = 14f
            maxLines = 1
        }
        val tvCount: TextView = root.context.textView {
            textSize = 12f
            setTextColor(Color.GRAY)
        }
        private val ivPreview: ImageView = root.context.imageView { setImageResource(R.drawable.ic_cam) }
        private val ivDetail: ImageView = root.context.imageView { setImageResource(R.drawable.ic_edit) }
        private val ivDelete: ImageView = root.context.imageView { setImageResource(R.drawable.ic_delete) }

        init {
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, root.dip(50))
            root.gravity = Gravity.CENTER_VERTICAL
            root.setBackgroundColor(Color.WHITE)
            root.setPadding(root.dip(12), 0, root.dip(12), 0)
            root.addView(tvName, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            root.addView(tvCount, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).also {
                it.marginStart = root.dip(6)
            })
            listOf(1 to ivPreview, 2 to ivDetail, 3 to ivDelete).forEach { (type, icon) ->
                root.addView(icon, LinearLayout.LayoutParams(root.dip(20), root.dip(20)).also {
                    it.marginStart = root.dip(16)
                })
                icon.setOnClickListener {
                    val position = bindingAdapterPosition
                    if (position < 0 || position >= currentList.size) return@setOnClickListener
                    val item = getItem(position)
                    if (item is CollectorSection.Data.Head) listener?.invoke(type, item)
                }
            }
            root.setOnClickListener {
                val position = bindingAdapterPosition
                if (position < 0 || position >= currentList.size) return@setOnClickListener
                val item = getItem(position)
                if (item is CollectorSection.Data.Head) listener?.invoke(2, item)
            }
        }
    }

    companion object {
        private const val TYPE_ITEM = -2
        private const val TYPE_EMPTY = -3
    }
}
