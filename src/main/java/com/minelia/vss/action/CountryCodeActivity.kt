/*
 * Loads the SDK's country list asynchronously, sorts it into letter groups with non-letter names
 * last, and shows it through CountryAdapter, filtered by the search text. The full sorted list
 * lives in countries, while the adapter holds only the filtered list it shows. Clicks and side-bar
 * jumps therefore index that filtered list. Choosing a country calls IoTSmart.setCountry, and only
 * its callback stores the name, sets RESULT_OK and finishes. A failed load shows a tip and leaves
 * the list as it was.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.aliyun.iot.aep.sdk.IoTSmart
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityCountryCodeBinding
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.utils.Constants
import com.minelia.vss.utils.SharedPreferUtils
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.horizontalPadding
import splitties.views.textColor

/**
 * Picks the country (the Aliyun data centre) from the SDK's list, filtered by the search field and
 * indexed by first letter. The pick is set in the SDK and the activity ends with RESULT_OK, so the
 * caller reads IoTSmart.getCountry() again.
 */
class CountryCodeActivity : BaseActivity() {

    private lateinit var binding: ActivityCountryCodeBinding
    /**
     * Empty until the SDK list arrives, so filtering before then shows nothing.
     */
    private var countries: List<IoTSmart.Country> = emptyList()
    private val adapter = CountryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCountryCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.setText(R.string.select_country)
        binding.btnBackCountry.setOnClickListener { finish() }
        binding.countryLvcountry.adapter = adapter
        // The position indexes the filtered list the adapter currently shows.
        binding.countryLvcountry.setOnItemClickListener { _, _, position, _ ->
            choose(adapter.getItem(position))
        }
        binding.sidrbar.setTextView(binding.dialog)
        // Jumps to the first shown row with the touched letter; -1 means no shown row has it, and
        // the list stays where it is.
        binding.sidrbar.setOnTouchingLetterChangedListener { letter ->
            val position = adapter.positionOf(letter)
            if (position >= 0) binding.countryLvcountry.setSelection(position)
        }
        // Each edit filters the full sorted list again, not the list already shown.
        binding.filterEdit.doAfterTextChanged { adapter.show(filter(it?.toString())) }

        IoTSmart.getCountryList(object : IoTSmart.ICountryListGetCallBack {
            override fun onSucess(list: MutableList<IoTSmart.Country>) {
                // runOnUiThread runs the update on the main thread, where the views and the
                // countries field are touched.
                runOnUiThread {
                    // The first key sorts false before true, so names with a letter come before
                    // "#" names; then by letter, then by name with null as "". For example,
                    // "Zambia" comes before "Åland", which falls under "#".
                    countries = list.sortedWith(compareBy({ letterOf(it) == "#" }, { letterOf(it) }, { it.areaName ?: "" }))
                    // Applies whatever is already typed, so text entered before the list arrived
                    // still filters it.
                    adapter.show(filter(binding.filterEdit.text?.toString()))
                }
            }

            override fun onFail(s: String, i: Int, s1: String) {
                runOnUiThread { tipping(getString(R.string.data_request_failed)) }
            }
        })
    }

    /** Names or codes that contain the text, ignoring case; all of them for an empty text. */
    private fun filter(text: String?): List<IoTSmart.Country> {
        // Whitespace-only text counts as empty.
        val key = text?.trim().orEmpty()
        if (key.isEmpty()) return countries
        // A substring match on name or code, ignoring case; for example, "us" matches "Australia"
        // through its name.
        return countries.filter {
            (it.areaName ?: "").contains(key, true) || (it.code ?: "").contains(key, true)
        }
    }

    private fun choose(country: IoTSmart.Country) {
        IoTSmart.setCountry(country, object : IoTSmart.ICountrySetCallBack {
            override fun onCountrySet(needRestartApp: Boolean) {
                runOnUiThread {
                    // The register page shows these names when it is built again.
                    SharedPreferUtils.write(Constants.LOGINFILENAME, "logincnname", country.areaName)
                    // Both keys receive the same areaName.
                    SharedPreferUtils.write(Constants.LOGINFILENAME, "loginenname", country.areaName)
                    setResult(RESULT_OK)
                    finish()
                }
            }
        })
    }

    private fun letterOf(country: IoTSmart.Country): String {
        // The upper-cased first character of the trimmed name; a null or blank name, a digit or an
        // accented letter such as Å gives "#".
        val first = country.areaName?.trim()?.firstOrNull()?.uppercaseChar()
        return if (first != null && first in 'A'..'Z') first.toString() else "#"
    }

    /** One row per country, with its letter above the first row of each letter. */
    inner class CountryAdapter : BaseAdapter() {
        private var shown: List<IoTSmart.Country> = emptyList()

        fun show(list: List<IoTSmart.Country>) {
            shown = list
            notifyDataSetChanged()
        }

        /**
         * Returns -1 when no shown row has the letter.
         */
        fun positionOf(letter: String): Int = shown.indexOfFirst { letterOf(it) == letter }

        override fun getCount(): Int = shown.size

        override fun getItem(position: Int): IoTSmart.Country = shown[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when it is a LinearLayout; a new row holds a 24dp letter
            // header above a 46dp name line.
            val row = convertView as? LinearLayout ?: parent.context.verticalLayout {
                add(textView {
                    textSize = 12f
                    textColor = Color.GRAY
                    setBackgroundColor(Color.parseColor("#F2F2F2"))
                    gravity = Gravity.CENTER_VERTICAL
                    horizontalPadding = dip(18)
                }, lParams(matchParent, dip(24)))
                add(textView {
                    textSize = 14f
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER_VERTICAL
                    horizontalPadding = dip(18)
                }, lParams(matchParent, dip(46)))
            }
            val country = shown[position]
            val letter = letterOf(country)
            // Child 0 is the header and child 1 the name, in the order the row is built above.
            val header = row.getChildAt(0) as TextView
            header.text = letter
            // The header shows on the first row and wherever the letter changes; shown Albania,
            // Algeria, Belgium put headers at 0 and 2. Both branches set visibility because
            // recycled rows keep the old state.
            header.visibility =
                if (position == 0 || letterOf(shown[position - 1]) != letter) View.VISIBLE else View.GONE
            (row.getChildAt(1) as TextView).text = country.areaName
            return row
        }
    }
}
