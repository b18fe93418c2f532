/*
 * Receives the result of the OCR SDK's access-token request made in TextIdentifyActivity.initOcr
 * and only logs it, also printing the stack trace on failure; both entries use the
 * TextIdentifyActivity tag.
 */
package com.fenrelor.pipitoolbox.ui.activity.identify

import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.fenrelor.pipitoolbox.utils.Logger

class AccessTokenListener : OnResultListener<AccessToken> {

    override fun onResult(accessToken: AccessToken) {
        Logger.log(TAG, "百度文字识别token获取成功")
    }

    override fun onError(error: OCRError) {
        error.printStackTrace()
        Logger.log(TAG, "licence方式获取token失败 ${error.message}")
    }

    companion object {
        private const val TAG = "TextIdentifyActivity"
    }
}
