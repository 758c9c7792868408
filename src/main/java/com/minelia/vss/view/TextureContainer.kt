/*
 * Shows a swipeable set of pages with a row of indicator dots over their bottom edge. The frame is
 * sized to 16:9 unless the parent fixes the height. setAdapter attaches the pages and rebuilds one
 * dot per page whenever the page count changes. On each page selection the callback marks the
 * selected dot, scrolls the dot row to keep its neighbours in view and notifies the optional
 * OnPageChangedListener.
 */
package com.minelia.vss.view

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.minelia.vss.adapter.RecyclerViewIndicatorAdapter
import com.minelia.vss.adapter.TextureAdapter

import kotlin.math.abs

class TextureContainer(context: Context) : FrameLayout(context) {
    private val indicators: CircleIndicator = CircleIndicator(context)
    private val windows: ViewPager2 = ViewPager2(context)
    private var recyclerViewIndicatorAdapter: RecyclerViewIndicatorAdapter? = null
    private var recyclerviewIndicator: RecyclerView = RecyclerView(context)
    private var linearLayoutContainer: LinearLayout = LinearLayout(context)
    /**
     * Holds one empty string per page. Only its size matters: it is the indicator's item list and
     * the upper bound when scrolling the dot row.
     */
    private var pointList: MutableList<String> = ArrayList()


    private var windowAdapter: TextureAdapter? = null
    private var mOnPageChangedListener: OnPageChangedListener? = null


    init {
        linearLayoutContainer.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // These three calls set the left and right padding to 40dp and the bottom padding to 18dp,
        // converted with the screen density. At density 3 that gives 120px on each side and 54px
        // at the bottom.
        linearLayoutContainer.setPadding(
            (40 * context.resources.displayMetrics.density).toInt(),
            linearLayoutContainer.paddingTop,
            linearLayoutContainer.paddingRight,
            linearLayoutContainer.paddingBottom
        )
        linearLayoutContainer.setPadding(
            linearLayoutContainer.paddingLeft,
            linearLayoutContainer.paddingTop,
            (40 * context.resources.displayMetrics.density).toInt(),
            linearLayoutContainer.paddingBottom
        )
        linearLayoutContainer.setPadding(
            linearLayoutContainer.paddingLeft,
            linearLayoutContainer.paddingTop,
            linearLayoutContainer.paddingRight,
            (18 * context.resources.displayMetrics.density).toInt()
        )
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = LayoutParams.UNSPECIFIED_GRAVITY
        linearLayoutContainer.addView(recyclerviewIndicator, lp)
        val lp1 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp1.gravity = LayoutParams.UNSPECIFIED_GRAVITY
        addView(windows, lp1)
        val lp0 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp0.gravity = Gravity.CENTER_HORIZONTAL
        addView(linearLayoutContainer, lp0)
        recyclerviewIndicator.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )

        windows.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mOnPageChangedListener?.onPageChanged()
                recyclerViewIndicatorAdapter?.setSelect(position)
                val layoutManager: LinearLayoutManager =
                    recyclerviewIndicator.layoutManager as LinearLayoutManager
                val first: Int = layoutManager.findFirstVisibleItemPosition()
                val last: Int = layoutManager.findLastVisibleItemPosition()
                // Reveals one more dot past the selected one, on whichever visible end it is
                // nearer to. With dots 0 to 4 visible and position 4, 4 > 0, so the row scrolls to
                // dot 5 if one exists. Near the left end it scrolls to position - 1, unless
                // position is 0.
                if (abs(position - first) > abs(position - last)) {
                    if (position < pointList.size - 1) {
                        recyclerviewIndicator.scrollToPosition(position + 1)
                    }
                } else {
                    if (position > 0) {
                        recyclerviewIndicator.scrollToPosition(position - 1)
                    }
                }
            }
        })

        // ViewPager2 keeps its pages in an internal RecyclerView as its first child. Removing its
        // item animator and its pool for view types 0 to 4 makes pages get fresh views.
        windows.getChildAt(0)?.let {
            if (it is RecyclerView) {
                it.itemAnimator = null
                // Disable view recycling for the page view types
                it.recycledViewPool.setMaxRecycledViews(0, 0)
                it.recycledViewPool.setMaxRecycledViews(1, 0)
                it.recycledViewPool.setMaxRecycledViews(2, 0)
                it.recycledViewPool.setMaxRecycledViews(3, 0)
                it.recycledViewPool.setMaxRecycledViews(4, 0)
            }
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode != MeasureSpec.EXACTLY) {
            // When the height is not exact, the height becomes width * 9 / 16 in integer division,
            // so a width of 1080 gives 607. An UNSPECIFIED width gives 0 from getDefaultSize, and
            // so a height of 0.
            val calculatedHeightMeasureSheSpec: Int =
                MeasureSpec.makeMeasureSpec(getDefaultSize(0, widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY)
            setMeasuredDimension(widthMeasureSpec, calculatedHeightMeasureSheSpec)
            for (i in 0 until childCount) {
                getChildAt(i).measure(widthMeasureSpec, calculatedHeightMeasureSheSpec)
            }
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
            for (i in 0 until childCount) {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    fun setAdapter(adapter: TextureAdapter) {
        windowAdapter = adapter
        recyclerViewIndicatorAdapter = RecyclerViewIndicatorAdapter()
        recyclerviewIndicator.adapter = recyclerViewIndicatorAdapter
        // This listener consumes every touch, so the dots move only through the page callback.
        recyclerviewIndicator.setOnTouchListener { v: View?, event: MotionEvent? -> true }
        windows.adapter = windowAdapter
        // The list is refilled with one entry per page. Only a count of two or more calls setList
        // with the current item.
        windowAdapter?.setOnItemCountChangedListener { count: Int ->
            if (pointList == null) {
                pointList = ArrayList()
            } else {
                pointList!!.clear()
            }
            if (count > 1) {
                for (i in 0 until count) {
                    pointList?.add("")
                }
                recyclerViewIndicatorAdapter?.apply { setList(pointList,windows.currentItem) }
            }
        }
    }

    fun setOnPageListener(listener: OnPageChangedListener) {
        mOnPageChangedListener = listener
    }

    interface OnPageChangedListener {
        fun onPageChanged()
    }
}
