/*
 * A clickable span that opens an agreement page in WebViewActivity and is drawn as blue text with
 * no underline.
 */
package app.toolbox.core.ui.span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.ui.activity.WebViewActivity

/**
 * A link in the agreement text: type 1 opens the user agreement, type 2 the privacy policy.
 */
class AgreementSpan(private val context: Context, private val type: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Any type other than 1 opens the privacy page.
        val page = if (type == 1) "agreement/user" else "agreement/privacy"
        // The page path is appended to the API base url.
        WebViewActivity.startActivity(context, ApiManager.baseUrl + page)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(context, R.color.blue_00_color)
        ds.isUnderlineText = false
    }
}
