/*
 * Holds the single sentinel that a DataFlow's collect returns when it suspends instead of
 * finishing.
 */
package intrinsics

enum class SuspendMarker { COROUTINE_SUSPENDED }
