package com.fenrelor.pipitoolbox.utils.file

/**
 * 保存图片的目录（公共图片目录下的 PiPiToolbox）
 */
object ScreenshotDirectory {
    /** 新图片的完整路径，每次调用都不同 */
    fun newImagePath(): String = FileDirUtil.picturePath

    /** 目录（末尾不带 /） */
    fun getDirectory(): String = FileDirUtil.picturesDir

    fun newPath(): String = newImagePath()

    /** 图片目录（末尾不带 /） */
    fun path(): String = getDirectory()

    /** 新文件名（不含目录），如 "<32 位十六进制>.jpg" */
    fun newFilePath(ext: String): String = createFileName(ext)

    /** 新图片的完整路径（同 newImagePath） */
    fun newFilePath(): String = newImagePath()

    /** 视频截图的输出目录 */
    fun getOutputDir(): String = FileDirUtil.video2ImgDir

    /** 视频截图所在的目录，由调用方列出其中的文件 */
    fun loadFiles(): String = getOutputDir()

    /** 临时目录：视频截图，离开截图页时清空 */
    fun getTempDir(): String = FileDirUtil.video2ImgDir

    /** 新文件名，如 "<32 位十六进制>.jpg" */
    fun createFileName(ext: String): String = FileDirUtil.getFileName(ext)
}
