// Stand-in for Anko (org.jetbrains.anko, not served): running a task off the main thread.
package org.jetbrains.anko

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundExecutor: ExecutorService by lazy {
    Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors())
}

/** Runs task on a background thread. */
fun <T> T.async(task: () -> Unit): Future<Unit> = backgroundExecutor.submit<Unit> { task() }
