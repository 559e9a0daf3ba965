/*
 * Has the single constant INSTANCE, so the type has exactly one value.
 */
package units

enum class UnitValue { INSTANCE }
