/*
 * Opens PictureSelector's camera or gallery with different mixes of media kind, selection mode,
 * count, crop, compression and camera tile. Every method loads thumbnails through the private
 * Glide engine and hands the picked LocalMedia items to the caller's callback. Each call builds
 * and launches a new request; nothing is kept between calls.
 */
package com.fenrelor.pipitoolbox.utils.picker

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 拍照和相册选择（PictureSelector），结果交给回调
 */
object ImagePicker {

    /**
     * Takes one picture with the camera, optionally cropping it before the callback receives it.
     */
    fun openCamera(activity: Activity, callback: OnResultCallbackListener<LocalMedia>, enableCrop: Boolean = false) {
        PictureSelector.create(activity)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine)
            .isEnableCrop(enableCrop)
            .forResult(callback)
    }

    /**
     * Images only; a maxSelectNum above 1 switches to multiple selection, so the default 1, or 0,
     * gives single selection.
     */
    fun openAlbum(activity: Activity, callback: OnResultCallbackListener<LocalMedia>, maxSelectNum: Int = 1, enableCrop: Boolean = false) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine)
            .selectionMode(if (maxSelectNum > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
            .maxSelectNum(maxSelectNum)
            .isEnableCrop(enableCrop)
            .forResult(callback)
    }

    /** Media of the given kind (PictureMimeType), up to maxSelectNum. */
    fun openPicker(activity: Activity, callback: OnResultCallbackListener<LocalMedia>, chooseMode: Int, maxSelectNum: Int = 1, isCrop: Boolean = false) {
        // The same count rule as openAlbum: maxSelectNum 4 allows up to four items, while 1 or
        // less gives single selection.
        PictureSelector.create(activity)
            .openGallery(chooseMode)
            .imageEngine(GlideEngine)
            .selectionMode(if (maxSelectNum > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
            .maxSelectNum(maxSelectNum)
            .isEnableCrop(isCrop)
            .forResult(callback)
    }

    /** Pictures, up to maxNum, starting from those already selected. */
    fun selectImages(
        activity: Activity,
        callback: OnResultCallbackListener<LocalMedia>,
        chooseMode: Int,
        maxNum: Int,
        selected: MutableList<LocalMedia>,
        compress: Boolean
    ) {
        // Always multiple mode; selectionData pre-checks the items in selected so the user
        // continues an earlier choice, and compress asks PictureSelector to compress the results.
        PictureSelector.create(activity)
            .openGallery(chooseMode)
            .imageEngine(GlideEngine)
            .selectionMode(PictureConfig.MULTIPLE)
            .maxSelectNum(maxNum)
            .selectionData(selected)
            .isCompress(compress)
            .forResult(callback)
    }

    /**
     * Single selection only, so no count is set; isCamera adds a camera tile to the grid.
     */
    fun openAlbum(
        activity: Activity,
        callback: OnResultCallbackListener<LocalMedia>,
        chooseMode: Int,
        isCamera: Boolean = false,
        isCrop: Boolean = false,
        isCompress: Boolean = false
    ) {
        PictureSelector.create(activity)
            .openGallery(chooseMode)
            .imageEngine(GlideEngine)
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(isCamera)
            .isEnableCrop(isCrop)
            .isCompress(isCompress)
            .forResult(callback)
    }

    /**
     * Here singleSelect alone decides the mode, whatever maxNum is: with singleSelect false and
     * maxNum 3, up to three items can be picked.
     */
    fun pick(
        activity: Activity,
        callback: OnResultCallbackListener<LocalMedia>,
        chooseMode: Int,
        maxNum: Int,
        enableCompress: Boolean,
        singleSelect: Boolean
    ) {
        PictureSelector.create(activity)
            .openGallery(chooseMode)
            .imageEngine(GlideEngine)
            .selectionMode(if (singleSelect) PictureConfig.SINGLE else PictureConfig.MULTIPLE)
            .maxSelectNum(maxNum)
            .isCompress(enableCompress)
            .forResult(callback)
    }

    /**
     * Chooses single or multiple mode and whether a camera tile appears; this call sets no maximum
     * and no crop or compression.
     */
    fun selectPicture(
        activity: Activity,
        callback: OnResultCallbackListener<LocalMedia>,
        chooseMode: Int,
        showCamera: Boolean,
        isSingleSelect: Boolean
    ) {
        PictureSelector.create(activity)
            .openGallery(chooseMode)
            .imageEngine(GlideEngine)
            .selectionMode(if (isSingleSelect) PictureConfig.SINGLE else PictureConfig.MULTIPLE)
            .isCamera(showCamera)
            .forResult(callback)
    }

    /** Loads the picker's pictures with Glide. */
    private object GlideEngine : ImageEngine {
        /**
         * Every still-image hook of the engine ends in this plain Glide load, with no placeholder
         * or sizing.
         */
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * The long-image view and the completion callback are ignored, so the callback is not
         * called from here and long pictures load into imageView like any other.
         */
        override fun loadImage(
            context: Context, url: String, imageView: ImageView,
            longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
        ) = loadImage(context, url, imageView)

        override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) =
            loadImage(context, url, imageView)

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

        /**
         * The only hook that asks Glide for a GIF decode through asGif.
         */
        override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).asGif().load(url).into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)
    }
}
