/*
 * Carries nothing but the Long id of a motion event.
 */
package touch

class TouchEvent(@JvmField val motionEventId: Long)
