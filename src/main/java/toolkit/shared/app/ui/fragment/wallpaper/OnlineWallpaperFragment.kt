package toolkit.shared.app.ui.fragment.wallpaper

/**
 * 在线壁纸：审核通过的全部壁纸
 */
class OnlineWallpaperFragment : BaseWallpaperFragment("online")
