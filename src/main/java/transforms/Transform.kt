/*
 * Maps any value to another in one call; MappingCollector applies it to each emitted value.
 */
package transforms

fun interface Transform {
  fun apply(value: Any?): Any?
}
