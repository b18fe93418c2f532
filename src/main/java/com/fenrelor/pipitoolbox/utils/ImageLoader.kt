/*
 * Loads pictures into ImageViews with Glide, as plain images, with rounded corners or as animated
 * GIFs, each request bound to the target view.
 */
package com.fenrelor.pipitoolbox.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 图片加载（Glide），placeholder 同时用于加载中和加载失败
 */
object ImageLoader {
    fun load(url: String?, imageView: ImageView, placeholder: Int = 0) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    fun loadRoundImage(url: String?, imageView: ImageView, radius: Int, placeholder: Int) {
        // A radius below 1 is raised to 1, since Glide's RoundedCorners takes only positive radii;
        // unlike load, no error drawable is set here.
        Glide.with(imageView).load(url).transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius.coerceAtLeast(1)))
            .placeholder(placeholder).into(imageView)
    }

    fun loadGif(path: String, imageView: ImageView, placeholder: Int = 0) {
        Glide.with(imageView).asGif().load(path).placeholder(placeholder).into(imageView)
    }
}
