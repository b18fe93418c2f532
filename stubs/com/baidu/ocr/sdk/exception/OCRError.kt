/* Stand-in for the Baidu OCR SDK's error (see OCR.kt). */
package com.baidu.ocr.sdk.exception

class OCRError(val errorCode: Int, message: String) : Exception(message) {
    companion object {
        const val ACCESS_TOKEN_INVALID = 110
    }
}
