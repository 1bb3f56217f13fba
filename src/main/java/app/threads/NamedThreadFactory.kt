/*
 * Creates threads that all get the same name and the same daemon flag.
 */
package app.threads

import java.util.concurrent.ThreadFactory

internal class NamedThreadFactory(
  private val name: String,
  private val daemon: Boolean,
) : ThreadFactory {
  /**
   * Daemon threads do not keep the JVM alive.
   */
  override fun newThread(runnable: Runnable) = Thread(runnable, name)
    .apply { isDaemon = daemon }
}
