/*
 * Rounds dp to whole pixels at the screen density; for example, 10 dp at density 2.75 gives 28 px.
 */
package lib.common.core.util

import android.content.res.Resources

object DensityUtil {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
