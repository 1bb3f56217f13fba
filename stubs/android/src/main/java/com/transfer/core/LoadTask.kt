// Stand-in for the file downloader the app imports as com.transfer.core (no registry serves it): runs a loader's load on an executor.
package com.transfer.core

import android.os.AsyncTask
import com.transfer.core.response.LoadResult

@Suppress("DEPRECATION")
class LoadTask(private val loader: FileLoader) : AsyncTask<Void, Void, LoadResult>() {
    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: Void?): LoadResult = loader.load()
}
