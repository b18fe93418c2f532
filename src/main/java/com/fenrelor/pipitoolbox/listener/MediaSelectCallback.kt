package com.fenrelor.pipitoolbox.listener

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * The picker's result: the list, and its first item for single picks.
 */
open class MediaSelectCallback : OnResultCallbackListener<LocalMedia> {
    /**
     * A null or empty result reaches onMediaSelected as null. Items after the first are dropped.
     */
    override fun onResult(result: MutableList<LocalMedia>?) {
        onMediaSelected(result?.firstOrNull())
    }

    open fun onMediaSelected(media: LocalMedia?) {}

    override fun onCancel() {}
}
