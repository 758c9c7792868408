/*
 * Builds the notifications screen: a titled top bar, a row of radio-button tabs from a string
 * array, and a horizontal ViewPager2 below them. Tabs and pager are kept in step both ways: a user
 * tap moves the pager and queues a log upload task, and a page change checks the matching tab. The
 * pager is public so a caller can set its adapter.
 */
package com.minelia.vss.ui

import android.content.Context
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.viewpager2.widget.ViewPager2

import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.view.TopView
import com.galnenex.vestaadvanced.R

import splitties.dimensions.dip
import splitties.resources.colorSL
import splitties.resources.str
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.radioButton
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.verticalPadding

class EventUi(override val ctx: Context) : Ui {
    private val topView = TopView(ctx).apply { title = str(R.string.title_notifications) }
    val viewPager = ViewPager2(ctx).apply { orientation = ViewPager2.ORIENTATION_HORIZONTAL }
    override val root = verticalLayout {
        addView(topView, lParams(matchParent, wrapContent))
        val tab = view(::RadioGroup) {
            orientation = RadioGroup.HORIZONTAL
            verticalPadding = dip(10)
            for (title in context.resources.getStringArray(R.array.event_center)) {
                // Removing the background and button drawable leaves only text, coloured by a
                // state list, so the checked tab is told apart by colour.
                val button = radioButton(theme = R.style.Tab) {
                    textSize = 14f
                    text = title
                    gravity = Gravity.CENTER
                    background = null
                    setButtonDrawable(null)
                    setTextColor(colorSL(R.color.selector_main))
                }
                // Zero width with weight 1 gives each tab an equal share of the row.
                addView(button, RadioGroup.LayoutParams(0, matchParent, 1f))
            }
        }
        addView(tab, lParams(matchParent, dip(40)))
        addView(viewPager, lParams(matchParent, matchParent))

        // Only react to taps by the user, not to selection changes made by the pager
        tab.setOnCheckedChangeListener { _, checkedId ->
            if (!tab.findViewById<RadioButton>(checkedId).isPressed) {
                return@setOnCheckedChangeListener
            }
            // RadioGroup gives each added child without an id a generated one, so child 1's id
            // identifies the second tab; any other checked tab, including the first, goes to page
            // 0.
            if (checkedId == tab.getChildAt(1).id) {
                viewPager.setCurrentItem(1)
                UploadLogWorker.enqueueNewTask(ctx, "EventCenterDeviceMessageButtonClick")
            } else {
                viewPager.setCurrentItem(0)
                UploadLogWorker.enqueueNewTask(ctx, "EventCenterAlarmMessageButtonClick")
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Page position maps to the tab at the same child index, so page 1 checks the
                // second button.
                tab.check(tab.getChildAt(position).id)
            }
        })
    }
}
