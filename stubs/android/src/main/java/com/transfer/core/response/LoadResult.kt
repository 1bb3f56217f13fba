// Stand-in for the file downloader the app imports as com.transfer.core (no registry serves it): the outcome of one load, a file or an error.
package com.transfer.core.response

import java.io.File

class LoadResult(@JvmField val file: File?, @JvmField val error: Throwable?)
