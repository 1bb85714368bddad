/*
 * Implements Matisse's image engine on top of Glide, so the picker's full-size images, animated
 * GIFs and grid thumbnails load into its ImageViews. Full-size loads are sized to the requested
 * width and height and use fitCenter at high priority. Thumbnail loads decode a bitmap, centerCrop
 * it to a square and show the given placeholder while loading. Each call starts a separate Glide
 * request bound to the passed context.
 */
package com.velbeno.gifshow.whatsappsticker.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

class GlideImageEngine : ImageEngine {
    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        // override sets the decode target to resizeX by resizeY, and fitCenter scales the image to
        // fit inside that box without changing its aspect ratio.
        Glide.with(context)
            .load(uri)
            .apply(RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter())
            .into(imageView)
    }

    /**
     * asGif makes Glide decode an animated GIF drawable, so the preview plays; the sizing and
     * priority are the same as in loadImage.
     */
    override fun loadGifImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        Glide.with(context)
            .asGif()
            .load(uri)
            .apply(RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter())
            .into(imageView)
    }

    override fun loadThumbnail(
        context: Context,
        resize: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        // The Int resize is used as both override width and height, so the target is always
        // square.
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(
                RequestOptions()
                    .override(resize, resize)
                    .placeholder(placeholder)
                    .centerCrop()
            )
            .into(imageView)
    }

    /**
     * The request is built the same way as in loadThumbnail; asBitmap makes a GIF cell show a
     * still frame rather than an animation.
     */
    override fun loadGifThumbnail(
        context: Context,
        resize: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(
                RequestOptions()
                    .override(resize, resize)
                    .placeholder(placeholder)
                    .centerCrop()
            )
            .into(imageView)
    }
}
