/*
 * A callback with no arguments that a caller runs with call syntax, as action().
 */
package completion

/** Runs once when a job has finished. */
fun interface CompletionAction {
    operator fun invoke()
}
