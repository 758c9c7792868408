/*
 * Lists the media files supplied by the main screen's view model in a RecyclerView and lets each
 * row be opened or deleted. onViewCreated resets the main view model's two query times and then
 * starts showMedias. showMedias collects the medias flow into the adapter, newest file first. A
 * tap sends the file's content URI to a viewer app. A long tap asks for a confirm, then deletes
 * the file through MediaLibVm and starts the listing again.
 */
package com.minelia.vss.action

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.vm.MediaLibVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import splitties.dimensions.dip
import splitties.views.dsl.core.textView

/**
 * The album: the saved snapshots and clips of the account and the shared ones, newest first. A
 * tap opens the file in a viewer app through the FileProvider; a long tap deletes it after a
 * confirm.
 */
@AndroidEntryPoint(Fragment::class)
class MediaLibFragment : Hilt_MediaLibFragment() {

    companion object {
        fun newInstance(): MediaLibFragment = MediaLibFragment()
    }

    /**
     * Only delete goes through this view model; the listing comes from ZnAppConstants.mainVm.
     */
    private val vm: MediaLibVm by viewModels()

    /**
     * The adapter is a fragment field, so it outlives the view. A RecyclerView rebuilt in
     * onCreateView gets the same adapter back and shows the last list until the flow emits again.
     */
    private val adapter = FileAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(inflater.context).apply {
        // A plain vertical list that is not reversed; the newest-first order comes only from the
        // sort in showMedias.
        layoutManager = LinearLayoutManager(inflater.context, RecyclerView.VERTICAL, false)
        adapter = this@MediaLibFragment.adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.album))
        }
        // A new page has listed no folder yet, so medias lists them even if none changed.
        ZnAppConstants.mainVm?.apply { lastQueryUserTime = -1L; lastQuerySharedTime = -1L }
        showMedias()
    }

    /**
     * Holds the current collector so that a later showMedias, such as the one after a delete,
     * cancels it first. Without this, two collectors would both call setFiles.
     */
    private var listing: Job? = null

    /**
     * Lists the account's and the shared media (the main screen's MainVM.medias) while the page
     * is started. medias throws when no folder changed since it last listed: the list stays.
     */
    private fun showMedias() {
        listing?.cancel()
        listing = viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // If mainVm or its medias is null, nothing is collected and the list keeps
                // whatever it had. Sorting by lastModified descending puts a file stamped 200
                // above one stamped 100.
                ZnAppConstants.mainVm?.medias?.catch {}?.collect { files ->
                    adapter.setFiles(files.sortedByDescending { it.lastModified() })
                }
            }
        }
    }

    private fun open(file: File) {
        val ctx = requireContext()
        // The authority must match the FileProvider declared for the app, or no URI can be built
        // for the file.
        val uri = FileProvider.getUriForFile(ctx, "com.galnenex.vestaadvanced.fileProvider", file)
        // Only an exact lowercase "mp4" extension is typed as video; every other file is offered
        // as an image.
        val type = if (file.extension == "mp4") "video/*" else "image/*"
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // When no installed app handles the intent, startActivity throws; the file's name is then
        // shown as a tip instead.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            BaseActivity.tipping(this, file.name)
        }
    }

    private fun delete(file: File) {
        // The delete runs only after the confirm. showMedias then cancels the old collector and
        // lists the files again.
        MsgTipDialog.newInstance(getString(R.string.media_delete_tip))
            .onConfirmed { viewLifecycleOwner.lifecycleScope.launch { vm.delete(file); showMedias() } }
            .show(childFragmentManager)
    }

    /**
     * Inner, so the view holders can call the fragment's open and delete.
     */
    private inner class FileAdapter : RecyclerView.Adapter<FileAdapter.Vh>() {
        private var files: List<File> = emptyList()
        /**
         * A row reads as the file name, two spaces, then the modification time in this pattern,
         * with a 24-hour clock.
         */
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        fun setFiles(list: List<File>) {
            files = list
            // Every change redraws the whole list; nothing is diffed.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = files.size

        /**
         * Rows are built in code as single TextViews, 50dp tall with 18dp padding on each side.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh = Vh(parent.context.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dip(18), 0, dip(18), 0)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(50))
        })

        override fun onBindViewHolder(holder: Vh, position: Int) {
            val file = files[position]
            holder.tv.text = "${file.name}  ${sdf.format(Date(file.lastModified()))}"
        }

        inner class Vh(val tv: TextView) : RecyclerView.ViewHolder(tv) {
            init {
                tv.setOnClickListener {
                    // bindingAdapterPosition is -1 while an update is pending; getOrNull turns
                    // that into null, so the tap is ignored.
                    files.getOrNull(bindingAdapterPosition)?.let { open(it) }
                }
                tv.setOnLongClickListener {
                    files.getOrNull(bindingAdapterPosition)?.let { delete(it) }
                    // Returning true consumes the long press, so the click listener does not also
                    // open the file.
                    true
                }
            }
        }
    }
}
