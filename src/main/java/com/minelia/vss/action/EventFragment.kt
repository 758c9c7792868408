package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galnenex.vestaadvanced.R
import com.minelia.vss.ui.EventUi
import com.minelia.vss.view.TopView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The event page of the main screen: the alarm list and the events grouped by device under the
 * event tabs; tabs without a page are hidden. The title bar's end icon opens the alarm push settings.
 */
@AndroidEntryPoint(Fragment::class)
class EventFragment : Hilt_EventFragment() {

    @Inject
    lateinit var preference: DataStore<Preferences>

    /** The pages, in the order of the tabs. */
    private val pages = listOf<() -> Fragment>(
        { EventAlarmFragment.newInstance() },
        { EventDeviceFragment.newInstance() }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ui = EventUi(inflater.context)
        (ui.root.getChildAt(0) as? TopView)?.addEndIcon(R.drawable.ic_event_set) {
            NavHostActivity.start(context, EventSetFragment::class.java)
        }
        (ui.root.getChildAt(1) as? RadioGroup)?.let { tabs ->
            for (i in pages.size until tabs.childCount) tabs.getChildAt(i).visibility = View.GONE
        }
        ui.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size
            override fun createFragment(position: Int) = pages[position]()
        }
        return ui.root
    }

    companion object {
        fun newInstance() = EventFragment()
    }
}
