/* Stand-in for the Baidu OCR SDK's request and result models (see OCR.kt): the called members only. */
package com.baidu.ocr.sdk.model

import java.io.File

class AccessToken

open class GeneralBasicParams {
    private var detectDirection = false
    private var image: File? = null

    fun setDetectDirection(detect: Boolean) {
        detectDirection = detect
    }

    fun setImageFile(file: File) {
        image = file
    }
}

class GeneralParams : GeneralBasicParams() {
    private var vertexes = false
    private var granularity = "big"

    fun setVertexesLocation(location: Boolean) {
        vertexes = location
    }

    fun setRecognizeGranularity(value: String) {
        granularity = value
    }
}

class WordSimple(val words: String)

class GeneralResult(val wordList: List<WordSimple>)
