/*
 * Rounds view corners and loads images into ImageViews off the main thread. An address is fetched
 * over a shared OkHttp client when it starts with "http", and read as a file otherwise. The image
 * is decoded to a bitmap on a two-thread pool and then posted back to the view as a plain,
 * circular or rounded drawable. A tag on the view holds the address asked for last, so a slow
 * earlier load cannot overwrite a newer one. The top-level extensions only forward to the object.
 */
package com.minelia.vss.ext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Outline
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.galnenex.vestaadvanced.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request

object ViewExt {

    private val client = OkHttpClient()
    /**
     * At most two images download and decode at once; further loads wait in the pool's queue.
     */
    private val loader: ExecutorService = Executors.newFixedThreadPool(2)

    fun View.onClick(block: (View) -> Unit) {
        setOnClickListener { block(it) }
    }

    /** Clips the view, its background included, to a rectangle with corners of [radius] px. */
    @JvmStatic
    fun corner(view: View, radius: Float) {
        // The outline is recomputed from the view's current width and height each time it is asked
        // for, so the rounding follows size changes.
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        // Without this the outline would only shape the shadow; with it, drawing and background
        // are cut to the rounded rectangle.
        view.clipToOutline = true
    }

    @JvmStatic
    fun corner(view: View, radius: Int) {
        corner(view, radius.toFloat())
    }

    @JvmStatic
    fun loadImage(view: ImageView, url: String?, @DrawableRes placeholder: Int) {
        load(view, url, placeholder) { BitmapDrawable(view.resources, it) }
    }

    @JvmStatic
    fun loadCircleImage(view: ImageView, url: String?, @DrawableRes placeholder: Int) {
        load(view, url, placeholder) {
            RoundedBitmapDrawableFactory.create(view.resources, it).apply { isCircular = true }
        }
    }

    /** Loads the image with its corners rounded to [radius] px. */
    @JvmStatic
    fun loadRoundImage(view: ImageView, url: String?, radius: Int, @DrawableRes placeholder: Int) {
        load(view, url, placeholder) {
            RoundedBitmapDrawableFactory.create(view.resources, it).apply {
                cornerRadius = radius.toFloat()
            }
        }
    }

    /**
     * Shows [placeholder] (when not 0), then the image at [url]: an http(s) address or a file
     * path. A view asked for another address in the meantime keeps that one.
     */
    private fun load(
        view: ImageView,
        url: String?,
        @DrawableRes placeholder: Int,
        toDrawable: (Bitmap) -> Drawable
    ) {
        if (placeholder != 0) view.setImageResource(placeholder)
        // The tag is set even for a null or empty address, so any load still running for this view
        // is discarded when it finishes.
        view.setTag(R.id.image_url_tag, url)
        if (url.isNullOrEmpty()) return
        loader.execute {
            val bitmap = try {
                // Both http and https addresses match this prefix; anything else, such as a local
                // path, is decoded as a file.
                if (url.startsWith("http")) {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (response.isSuccessful) {
                            // A non-success status or an undecodable body gives null, which ends
                            // the task without touching the view, so the placeholder stays.
                            response.body?.byteStream()?.let { BitmapFactory.decodeStream(it) }
                        } else null
                    }
                } else {
                    BitmapFactory.decodeFile(url)
                }
            } catch (e: Exception) {
                // Network and file errors are handled the same way: no image is set.
                null
            } ?: return@execute
            view.post {
                // Example: the view is asked for A, then for B; when A finishes, the tag reads B,
                // so A's bitmap is dropped.
                if (view.getTag(R.id.image_url_tag) == url) {
                    view.setImageDrawable(toDrawable(bitmap))
                }
            }
        }
    }
}

fun View.corner(radius: Float) {
    ViewExt.corner(this, radius)
}

/**
 * With the default placeholder 0, nothing is set before loading, so the view keeps its current
 * image until the new one arrives.
 */
fun ImageView.loadImage(url: String?, @DrawableRes placeholder: Int = 0) {
    ViewExt.loadImage(this, url, placeholder)
}
