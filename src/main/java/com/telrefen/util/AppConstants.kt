package com.telrefen.util

object AppConstants {
    /** Request code of the subscription preview screen. */
    const val PREVIEWSUBSCRIPTION = 1011

    /** Query parameter and extra key of a media blob id, and extra key of the preview link. */
    const val blobId = "blob_id"
    const val mediaBlob = "media_blob"

    /** Template text elements: element_tag_name of quotes, element_type of text and cut text. */
    const val TEXTQUOTE = "quote"
    const val TEXT = "text"
    const val TEXTCUT = "text_cut"
    const val EMPTY = ""
}
