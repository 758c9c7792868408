package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.DeviceUtils
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.FragmentUserBinding
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.local.logAccount
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The user page of the main screen: the logged account (or the way to log in for a guest) and the
 * entries to the album, favourites, sharing, export, tools, settings, help and about.
 */
@AndroidEntryPoint(Fragment::class)
class UserFragment : Hilt_UserFragment() {

    companion object {
        fun newInstance(): UserFragment = UserFragment()
    }

    @Inject
    lateinit var preference: DataStore<Preferences>

    private var binding: FragmentUserBinding? = null

    /** A guest is logged with the device's own id as its account. */
    private var account: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentUserBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.rlLogin.onClick {
            if (isGuest()) {
                NavHostActivity.start(context, LoginFragment::class.java)
            } else {
                NavHostActivity.start(context, UserInfoFragment::class.java)
            }
        }
        binding.llAlbum.onClick { NavHostActivity.start(context, MediaLibFragment::class.java) }
        // Favourites and the pages it opens share their view model through a host fragment.
        binding.llFavorites.onClick { NavHostActivity.start(context, FavoritesFragment::class.java, false) }
        binding.llDeviceShare.onClick {
            startActivity(Intent(requireContext(), ShareDeviceActivity::class.java))
        }
        // cshare: the cloud (Aliyun) share page; fragment_user's binding (first commit) has no field for this row.
        binding.root.findViewById<View>(R.id.rl_cloud_share).onClick { NavHostActivity.start(context, DeviceShareWayFragment::class.java) }
        binding.llDeviceExport.onClick {
            startActivity(Intent(requireContext(), AddExportDeviceActivity::class.java))
        }
        binding.rlTools.onClick { startActivity(Intent(requireContext(), ToolsActivity::class.java)) }
        binding.rlSet.onClick { NavHostActivity.start(context, SetFragment::class.java) }
        binding.rlHelp.onClick {
            NavHostActivity.start(context, WebFragment::class.java) {
                it.putExtra("argument1", getString(R.string.help))
            }
        }
        binding.rlAbout.onClick { NavHostActivity.start(context, AboutFragment::class.java) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                preference.data.map { it[logAccount] }.catch { emit(null) }.collect {
                    account = it
                    binding?.tvUserName?.text =
                        if (isGuest()) getString(R.string.login_or_register) else it
                }
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun isGuest(): Boolean {
        val account = account
        return account.isNullOrEmpty() || account == DeviceUtils.getUniqueDeviceId()
    }
}
