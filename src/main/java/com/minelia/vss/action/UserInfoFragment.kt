package com.minelia.vss.action

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnenex.vestaadvanced.R
import com.minelia.vss.ext.corner
import com.minelia.vss.ext.loadImage
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.view.LineItemView
import com.minelia.vss.vm.UserInfoVM
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import splitties.dimensions.dip
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.onClick
import splitties.views.textColor
import splitties.views.topPadding

/**
 * The logged user's page: avatar, name and account, the way to delete the account
 * (LogOffFragment, in the same activity and on the same UserInfoVM) and log-out.
 */
@AndroidEntryPoint(Fragment::class)
class UserInfoFragment : Hilt_UserInfoFragment() {

    companion object {
        fun newInstance(): UserInfoFragment = UserInfoFragment()
    }

    /** Where the user is looked up: the saved row or the server. */
    @Inject
    lateinit var coroutineContext: CoroutineContext

    private val vm: UserInfoVM by activityViewModels()

    private var ivAvatar: ImageView? = null
    private var tvName: TextView? = null
    private var tvAccount: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A deleted account leaves its pages; MainActivity logs out on LogOffFragment's broadcast.
        // Observed on the activity: while LogOffFragment is shown, this page is stopped on the
        // back stack and would not see the answer.
        val host = requireActivity()
        vm.unregister.observe(host) { result ->
            if (result.isSuccess()) host.finish()
        }
    }

    private fun generateView(ctx: Context): View {
        return ctx.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            topPadding = dip(40)
            ivAvatar = imageView {
                setImageResource(R.drawable.ic_avatar_default)
                corner(dip(36f))
            }.also { addView(it, LinearLayout.LayoutParams(dip(72), dip(72))) }
            tvName = textView {
                textSize = 16f
                textColor = Color.BLACK
                typeface = Typeface.DEFAULT_BOLD
            }.also {
                addView(it, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    topMargin = dip(12)
                })
            }
            tvAccount = textView {
                textSize = 12f
                textColor = Color.GRAY
            }.also {
                addView(it, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    topMargin = dip(6)
                })
            }
            addView(LineItemView(ctx).apply {
                horizontalPadding = dip(12)
                setText(getString(R.string.un_register))
                setBackgroundColor(Color.WHITE)
                corner(dip(5f))
                setOnClickListener { toLogOff() }
            }, LinearLayout.LayoutParams(matchParent, dip(46)).apply {
                topMargin = dip(30)
                leftMargin = dip(18)
                rightMargin = dip(18)
            })
            addView(space(), LinearLayout.LayoutParams(0, 0).apply {
                weight = 1f
            })
            addView(textView(theme = R.style.Button) {
                setText(R.string.logout)
                onClick { confirmLogout() }
            }, LinearLayout.LayoutParams(dip(240), dip(38)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(50)
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return generateView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitle(getString(R.string.user_info))
        }
        val environment = this.coroutineContext
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.user.flowOn(environment).collect { user ->
                    tvName?.text = user?.loginName ?: user?.loginAccount
                    tvAccount?.text = user?.loginAccount ?: user?.email
                    ivAvatar?.loadImage(user?.picUrl, R.drawable.ic_avatar_default)
                }
            }
        }
    }

    private fun toLogOff() {
        if (parentFragmentManager.isStateSaved) return
        val tag = LogOffFragment::class.java.simpleName
        parentFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            if (parentFragmentManager.findFragmentByTag(tag) == null) {
                replace(R.id.desc_fragment, LogOffFragment.newInstance(), tag)
                addToBackStack(null)
            }
        }.commitAllowingStateLoss()
    }

    /** Logging out goes through the same token-invalid broadcast as a lost token. */
    private fun confirmLogout() {
        val fragment = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
            ?: MsgTipDialog.newInstance(getString(R.string.logout_confirm)).onConfirmed {
                val context = context ?: return@onConfirmed
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent(context.packageName + ".MESSAGE_ACTION_TOKEN_INVALID"))
                activity?.finish()
            }
        if (fragment is MsgTipDialog) {
            fragment.show(childFragmentManager)
        }
    }
}
