/*
 * Deletes the file or empty directory at a path and discards whether it worked.
 */
package com.utils.android.common

import java.io.File

object FileDeleter {
    fun delete(path: String) {
        File(path).delete()
    }
}
