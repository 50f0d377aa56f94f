/*
 * Immutable record of a downloaded file's source URL, name and path.
 */
package com.fs.freedom.basic.model

data class DownloadingFileModel(
    val fileUrl: String,
    val fileName: String,
    val filePath: String,
)
