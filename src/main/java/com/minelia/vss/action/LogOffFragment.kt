/*
 * Builds an account-unregister screen in code, asks for confirmation, and then reports the outcome
 * of the request. The button opens a MsgTipDialog, and confirming it shows a loading state and
 * calls unregister on the activity-scoped UserInfoVM. The observer added in onCreate receives the
 * result. On success it sends a local token-invalid broadcast; on failure it shows a mapped error
 * message. Because the observer is registered in onCreate, it exists before any click can start a
 * request.
 */
package com.minelia.vss.action

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.corner
import com.minelia.vss.main.BaseActivity.Companion.fail
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.vm.UserInfoVM
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.bottomPadding
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.onClick
import splitties.views.padding
import splitties.views.textColor
import splitties.views.topPadding

/**
 * 注销用户
 */
@AndroidEntryPoint(Fragment::class)
class LogOffFragment : Hilt_LogOffFragment() {

    /**
     * This view model is scoped to the activity, so it outlives this fragment and keeps the last
     * unregister result across fragment recreation.
     */
    private val vm: UserInfoVM by activityViewModels()

    /**
     * Stacks three views vertically: an icon with a headline, a white rounded card of tips, and a
     * bottom button. A zero-size weighted space pushes the button down.
     */
    private fun generateView(ctx: Context): View {
        return ctx.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            topPadding = dip(40)
            bottomPadding = dip(50)
            add(textView {
                textSize = 14f
                textColor = Color.BLACK
                setText(R.string.unregister_tip)
                maxWidth = dip(200)
                gravity = Gravity.CENTER_HORIZONTAL
                setLineSpacing(dip(3f), 1f)
                compoundDrawablePadding = dip(16)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_logoff, 0, 0)

            }, lParams(wrapContent, wrapContent))
            add(textView {
                padding = dip(12)
                textSize = 13f
                textColor = Color.BLACK
                gravity = Gravity.CENTER_VERTICAL
                val sb = SpannableStringBuilder()
                val boldSpan = StyleSpan(Typeface.BOLD)
                // start records the offset before each append, so each span covers exactly the
                // newly added text. For example, a 10-character first string gets bold over the
                // range 0 to 10.
                var start = sb.length
                sb.append(
                    context.resources.getString(
                        R.string.unregister_tips
                    )
                )
                sb.setSpan(boldSpan, start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                sb.append("\n\n")
                sb.append(context.resources.getString(R.string.unregister_tips1))
                sb.append("\n")
                val grayColor = color(R.color.gray)
                val span = ForegroundColorSpan(grayColor)
                start = sb.length
                sb.append(context.resources.getString(R.string.unregister_tips1_1))
                sb.setSpan(span, start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                sb.append("\n\n")
                sb.append(context.resources.getString(R.string.unregister_tips2))
                sb.append("\n")
                // This is a second span object because calling setSpan again with the same object
                // moves its range instead of adding another one.
                val grayColor1 = color(R.color.gray)
                val span1 = ForegroundColorSpan(grayColor1)
                start = sb.length
                sb.append(context.resources.getString(R.string.unregister_tips2_1))
                sb.setSpan(span1, start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // The builder is copied into an immutable SpannedString, so later edits to sb
                // would not affect the displayed text.
                text = SpannedString(sb)
                setLineSpacing(dip(5f), 1f)
                backgroundColor = Color.WHITE
                corner(dip(6f))
            }, lParams(wrapContent, wrapContent) {
                val m = dip(18)
                leftMargin = m
                rightMargin = m
                topMargin = dip(20)
            })
            // With weight 1 and zero height, the space absorbs any leftover height. This has an
            // effect only when the layout is taller than its content.
            add(space {
            }, lParams(0, 0) {
                weight = 1f
            })
            add(textView(theme = R.style.Button) {
                setText(R.string.un_register)
                onClick {
                    showConfirmDialog()
                }
            }, lParams(dip(240), dip(38)) {
                weight = 0f
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            })
        }
    }

    private fun showConfirmDialog() {
        // An existing dialog found by its tag is reused, so repeated taps do not stack dialogs. In
        // that case, the onConfirmed block here is not attached to the reused dialog.
        val fragment = childFragmentManager.findFragmentByTag(
            MsgTipDialog::class.java.simpleName
        ) ?: MsgTipDialog.newInstance(
            getString(R.string.unregister_confirm)
        ).onConfirmed {
            // The loading state is shown before the request is made. The success branch below
            // clears it with loadEnd.
            loading(getString(R.string.unregistering), false)
            vm.unregister(getString(R.string.app_name))
        }
        // If another kind of fragment holds the same tag, nothing is shown.
        if (fragment is MsgTipDialog) {
            fragment.show(childFragmentManager)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is tied to the fragment's lifecycle, not the view's, so it is added once
        // per instance. Because vm is activity-scoped, a recreated fragment observing this
        // LiveData receives the last stored result immediately; that result is skipped, so only
        // results set after this instance starts observing are handled.
        val storedResult = vm.unregister.value
        vm.unregister.observe(this) { result ->
            if (result === storedResult) return@observe
            if (result.isSuccess()) {
                loadEnd()
                //广播监听退出登陆
                val intent = Intent(
                    requireContext().packageName + ".MESSAGE_ACTION_TOKEN_INVALID"
                )
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            } else {
                val errorCode = result.resultCode
                // Code 1019 gets its own string, and every other code is looked up in
                // ErrorCodeManager.
                val errorMsg: String = if (errorCode == 1019) {
                    //用户名不存在
                    getString(R.string.user_does_not_exist)
                } else {
                    ErrorCodeManager.getInstance().getErrorMessage(errorCode)
                }
                // TextUtils.isEmpty treats both null and an empty string as empty. In either case,
                // the message falls back to ZnAppConstants.errorMsg.
                fail(
                    if (TextUtils.isEmpty(errorMsg))
                        ZnAppConstants.errorMsg
                    else {
                        errorMsg
                    }
                )
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is built from the inflater's context so that its theme applies to the views
        // created in code.
        return generateView(inflater.context)
    }

    companion object {
        /**
         * No arguments are passed, so a recreated fragment needs no saved state to rebuild its
         * view.
         */
        fun newInstance(): LogOffFragment {
            return LogOffFragment()
        }
    }
}
