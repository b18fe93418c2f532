/*
 * Converts between digit amounts and Chinese upper-case money text, using one digit table and two
 * unit tables. toUpperCase walks the integer digits from the most significant one, adding a unit
 * for each position and a group mark every four digits. toNumber parses digits and units back into
 * a long, then reads the jiao and fen part with a regex.
 */
package app.toolbox.core.ui.fragment.num

import java.math.BigDecimal

/**
 * Amounts of money to and from Chinese upper-case numerals (元/角/分), up to 12 integer digits.
 */
object NumConverter {
    private const val DIGITS = "零壹贰叁肆伍陆柒捌玖"
    private val UNITS = arrayOf("", "拾", "佰", "仟")
    private val GROUPS = arrayOf("", "万", "亿")
    /**
     * One to twelve integer digits and at most two decimals, so the group table up to 亿 is enough.
     */
    private val AMOUNT = Regex("""^\d{1,12}(\.\d{1,2})?$""")

    /** "1234.56" → "壹仟贰佰叁拾肆元伍角陆分"; null when the input is not such an amount. */
    fun toUpperCase(input: String): String? {
        if (!AMOUNT.matches(input)) return null
        // Leading zeros are dropped; "0.50" leaves an empty string and no 元 part.
        val intDigits = input.substringBefore('.').trimStart('0')
        // Missing decimals become "00", and a single decimal is padded, e.g. "1.5" gives "50".
        val decimals = input.substringAfter('.', "").padEnd(2, '0')
        val sb = StringBuilder()
        // Marks a run of zeros so that one 零 goes before the next non-zero digit, e.g. 1001 gives
        // 壹仟零壹.
        var zero = false
        for (i in intDigits.indices) {
            val d = intDigits[i] - '0'
            // pos counts from the right; pos % 4 picks 拾/佰/仟, and pos / 4 picks the group.
            val pos = intDigits.length - 1 - i
            if (d == 0) {
                zero = true
            } else {
                if (zero) sb.append('零')
                zero = false
                sb.append(DIGITS[d]).append(UNITS[pos % 4])
            }
            // A group mark is added only if the four digits ending here are not all zero, e.g.
            // 100000000 gives 壹亿 with no 万.
            if (pos % 4 == 0 && pos > 0 && intDigits.substring(maxOf(0, i - 3), i + 1).any { it != '0' }) {
                sb.append(GROUPS[pos / 4])
            }
        }
        if (sb.isNotEmpty()) sb.append('元')
        val jiao = decimals[0] - '0'
        val fen = decimals[1] - '0'
        when {
            // Whole amounts end in 整, and zero gives 零元整.
            jiao == 0 && fen == 0 -> sb.append(if (sb.isEmpty()) "零元整" else "整")
            else -> {
                // A zero jiao with a yuan part writes 零, e.g. 1.05 gives 壹元零伍分.
                if (jiao > 0) sb.append(DIGITS[jiao]).append('角') else if (sb.isNotEmpty()) sb.append('零')
                // No fen ends the text with 整, e.g. 0.5 gives 伍角整.
                if (fen > 0) sb.append(DIGITS[fen]).append('分') else sb.append('整')
            }
        }
        return sb.toString()
    }

    /** "壹仟贰佰叁拾肆元伍角陆分" → "1234.56"; null when the text is not an upper-case amount. */
    fun toNumber(input: String): String? {
        // The trailing 整 is optional on input.
        val text = input.trim().removeSuffix("整")
        if (text.isEmpty() || !text.all { it in DIGITS || it in "拾佰仟万亿元角分" }) return null
        val hasYuan = text.contains('元')
        // At least one of 元, 角 or 分 is required.
        if (!hasYuan && !text.contains('角') && !text.contains('分')) return null
        val yuan = if (hasYuan) text.substringBefore('元') else ""
        val cents = if (hasYuan) text.substringAfter('元') else text
        var total = 0L
        var section = 0L
        // -1 means no digit is waiting for a unit.
        var number = -1L
        for (ch in yuan) {
            val d = DIGITS.indexOf(ch)
            when {
                d >= 0 -> {
                    // Two digits in a row are rejected, unless the first one is 零.
                    if (number > 0) return null
                    number = d.toLong()
                }
                ch in "拾佰仟" -> {
                    val unit = when (ch) { '拾' -> 10L; '佰' -> 100L; else -> 1000L }
                    // A 拾 with no digit before it counts as 10, e.g. 拾伍 gives 15; every other unit
                    // needs a non-zero digit.
                    section += (if (number < 0 && ch == '拾') 1 else if (number <= 0) return null else number) * unit
                    number = -1
                }
                ch == '万' -> {
                    total += (section + maxOf(number, 0)) * 10000
                    section = 0; number = -1
                }
                ch == '亿' -> {
                    // Multiplies everything read so far by one hundred million.
                    total = (total + section + maxOf(number, 0)) * 100000000
                    section = 0; number = -1
                }
                else -> return null
            }
        }
        // Trace: 壹仟贰佰叁拾肆 builds section 1230 with a pending 4, so total is 1234.
        total += section + maxOf(number, 0)
        var jiao = 0
        var fen = 0
        // Accepts an optional digit plus 角, an optional 零, then an optional digit plus 分; anything
        // else returns null.
        val centMatch = Regex("""^(?:([壹贰叁肆伍陆柒捌玖])角)?零?(?:([壹贰叁肆伍陆柒捌玖])分)?$""").matchEntire(cents)
            ?: return null
        centMatch.groupValues[1].firstOrNull()?.let { jiao = DIGITS.indexOf(it) }
        centMatch.groupValues[2].firstOrNull()?.let { fen = DIGITS.indexOf(it) }
        val amount = BigDecimal(total).add(BigDecimal(jiao * 10 + fen).movePointLeft(2))
        // No cents gives a plain integer; otherwise two decimals are shown, e.g. 伍角 gives 0.50.
        return if (jiao == 0 && fen == 0) total.toString() else amount.toPlainString()
    }
}
