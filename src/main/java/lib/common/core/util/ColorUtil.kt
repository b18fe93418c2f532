package lib.common.core.util

/**
 * Colours as "#AARRGGBB" strings and back.
 */
object ColorUtil {
    /**
     * %08X keeps the alpha, e.g. 0xFF00FF00 becomes "#FF00FF00".
     */
    fun int2ArgbString(color: Int): String = String.format("#%08X", color)

    /**
     * Parsed as Long because "FF…" exceeds Int. toInt keeps the low 32 bits, and six digits give
     * alpha 0.
     */
    fun argbString2Int(argb: String): Int = argb.removePrefix("#").toLong(16).toInt()
}
