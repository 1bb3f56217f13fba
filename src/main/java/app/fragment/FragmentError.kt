/*
 * Runtime exception carrying the Fragment it concerns plus a message.
 */
package app.fragment

import androidx.fragment.app.Fragment

abstract class FragmentError(
  val fragment: Fragment,
  message: String?,
) : RuntimeException(message)
