/*
 * Shows a restart-instructions screen whose text alternates black and translucent red segments,
 * and opens WifiSelectFragment through NavHostActivity only after the user has ticked a toggle
 * image. onCreateView inflates the layout and hands it to initView, which binds the views, builds
 * the coloured text and attaches both click listeners. The isSelected flag is the only state, and
 * those two listeners share it. onViewCreated then sets the toolbar title.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.minelia.vss.ext.FragmentExt
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class RestartDeviceFragment : Hilt_RestartDeviceFragment() {

    companion object {
        /**
         * Takes no arguments, so the fragment receives no argument bundle.
         */
        fun newInstance() = RestartDeviceFragment()
    }

    /**
     * Starts false, so the next-step button only shows a toast until the image has been tapped an
     * odd number of times.
     */
    private var isSelected = false

    private lateinit var TvTip: AppCompatTextView
    private lateinit var IvIsSelected: AppCompatImageView
    private lateinit var TvNextStep: AppCompatTextView

    /**
     * Must run on the freshly inflated root before any listener fires, since the lateinit view
     * fields throw if read before they are assigned here.
     */
    fun initView(rootView: View) {
        TvTip = rootView.findViewById(R.id.TvTip)
        IvIsSelected = rootView.findViewById(R.id.IvIsSelected)
        TvNextStep = rootView.findViewById(R.id.TvNextStep)

        val spannableStringBuilder = SpannableStringBuilder()
        val first1 = getString(R.string.reset_device_instructions1)
        spannableStringBuilder.append(first1)
        val first1ColorSpan = ForegroundColorSpan(Color.parseColor("#000000"))
        // Because the span starts at the current length minus the piece just appended, it covers
        // only that piece; for example, with a 10-char first piece and a 5-char second piece the
        // spans cover 0..10 and then 10..15.
        spannableStringBuilder.setSpan(
            first1ColorSpan,
            spannableStringBuilder.length - first1.length,
            spannableStringBuilder.length,
            0
        )
        val second = getString(R.string.reset_device_instructions2)
        spannableStringBuilder.append(second)
        // The B3 alpha byte in this ARGB value makes the red about 70% opaque, setting the second
        // and fourth pieces apart from the black ones.
        val secondColorSpan = ForegroundColorSpan(Color.parseColor("#B3F30000"))
        spannableStringBuilder.setSpan(
            secondColorSpan,
            spannableStringBuilder.length - second.length,
            spannableStringBuilder.length,
            0
        )
        val third = getString(R.string.reset_device_instructions3)
        spannableStringBuilder.append(third)
        val thirdColorSpan = ForegroundColorSpan(Color.parseColor("#000000"))
        spannableStringBuilder.setSpan(
            thirdColorSpan,
            spannableStringBuilder.length - third.length,
            spannableStringBuilder.length,
            0
        )
        val fourth = getString(R.string.reset_device_instructions4)
        spannableStringBuilder.append(fourth)
        val fourthColorSpan = ForegroundColorSpan(Color.parseColor("#B3F30000"))
        spannableStringBuilder.setSpan(
            fourthColorSpan,
            spannableStringBuilder.length - fourth.length,
            spannableStringBuilder.length,
            0
        )
        val fifth = getString(R.string.reset_device_instructions5)
        spannableStringBuilder.append(fifth)
        val fifthColorSpan = ForegroundColorSpan(Color.parseColor("#000000"))
        spannableStringBuilder.setSpan(
            fifthColorSpan,
            spannableStringBuilder.length - fifth.length,
            spannableStringBuilder.length,
            0
        )
        TvTip.text = spannableStringBuilder

        // Each tap flips the flag and swaps the icon to match, so the icon always shows the
        // current state.
        IvIsSelected.setOnClickListener {
            isSelected = !isSelected
            IvIsSelected.setImageResource(if (isSelected) R.drawable.icon_isselected_green else R.drawable.icon_isnotselected_gary)
        }

        TvNextStep.setOnClickListener {
            if (isSelected) {
                NavHostActivity.start(context, WifiSelectFragment::class.java)
            } else {
                ToastUtils.showLong(getString(R.string.please_check_checkbox))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the fragment framework attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_restartdevice, null)
        initView(view)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sets the title at an 18 size after the view exists, because the toolbar helper runs
        // against this fragment's created view.
        FragmentExt.setToolBar(this) {
            setTitleWithSize(getString(R.string.restart_at_once), 18f)
        }
    }

}
