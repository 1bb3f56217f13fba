// Stand-in for the file downloader the app imports as com.transfer.core (no registry serves it): the executor loads run on.
package com.transfer.core.util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object LoadExecutors {
    private val executor: Executor = Executors.newFixedThreadPool(4)

    @JvmStatic
    fun background(): Executor = executor
}
