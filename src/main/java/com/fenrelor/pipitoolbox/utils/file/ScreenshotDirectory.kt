package com.fenrelor.pipitoolbox.utils.file

/**
 * 保存图片的目录（公共图片目录下的 PiPiToolbox）
 */
object ScreenshotDirectory {
    /** 新图片的完整路径，每次调用都不同 */
    fun newImagePath(): String = FileDirUtil.picturePath

    /** 目录（末尾不带 /） */
    fun getDirectory(): String = FileDirUtil.picturesDir

    /** 视频截图的输出目录，离开截图页时清空 */
    fun getOutputDir(): String = FileDirUtil.video2ImgDir

    /** 新文件名，如 "<32 位十六进制>.jpg" */
    fun createFileName(ext: String): String = FileDirUtil.getFileName(ext)
}
