package toolkit.shared.app.ui.fragment.wallpaper

/**
 * 我的壁纸：自己上传的壁纸
 */
class MyWallpaperFragment : BaseWallpaperFragment("mine")
