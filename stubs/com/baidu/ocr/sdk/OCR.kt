/*
 * Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which is not served. Its access token
 * comes from a licence server that can't be had here, so this stand-in always refuses the licence,
 * and every recognition answers with the SDK's error for a missing access token (code 110). It
 * keeps the called members only.
 */
package com.baidu.ocr.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralParams
import com.baidu.ocr.sdk.model.GeneralResult

interface OnResultListener<T> {
    fun onResult(result: T)
    fun onError(error: OCRError)
}

class OCR private constructor() {
    private val main = Handler(Looper.getMainLooper())

    /** Asks the licence server for a token: refused. */
    fun initAccessToken(listener: OnResultListener<AccessToken>, context: Context) {
        main.post { listener.onError(OCRError(OCRError.ACCESS_TOKEN_INVALID, "licence refused: no access token")) }
    }

    fun recognizeAccurateBasic(params: GeneralParams, listener: OnResultListener<GeneralResult>) = noToken(listener)

    fun recognizeGeneral(params: GeneralParams, listener: OnResultListener<GeneralResult>) = noToken(listener)

    fun recognizeGeneralBasic(params: GeneralBasicParams, listener: OnResultListener<GeneralResult>) = noToken(listener)

    private fun noToken(listener: OnResultListener<GeneralResult>) {
        main.post { listener.onError(OCRError(OCRError.ACCESS_TOKEN_INVALID, "Access token invalid or no longer valid")) }
    }

    companion object {
        private val instance = OCR()

        @JvmStatic
        fun getInstance(context: Context): OCR = instance
    }
}
