/*
 * Review states of a wallpaper; WallpaperListPresenter makes one tab for each state, in
 * declaration order.
 */
package app.shared.core.constant

/**
 * 壁纸审核状态：index 是服务器的状态码，status 是显示的名称
 */
enum class WallpaperCheckState(val index: Int, val status: String) {
    MACHINE(1, "机器审核"),
    PERSON(2, "人工审核"),
    PASS(3, "审核通过"),
    NO_PASS(4, "审核不通过"),
    DELETE(5, "已删除"),
    ANNUL(6, "已作废")
}
