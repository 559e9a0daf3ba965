package enums

/** Enum constants kept as ints from 1. */
object IntEnums {
  /**
   * values(3) is [1, 2, 3], and ordinal(1) is 0.
   */
  @JvmStatic
  fun values(count: Int) = IntArray(count) { it + 1 }

  @JvmStatic
  fun ordinal(value: Int) = value - 1

  @JvmStatic
  fun equal(a: Int, b: Int) = a == b
}
