package room

/** An SQL query and the string arguments bound to its placeholders (1-based). */
class RoomQuery private constructor(@JvmField val sql: String, @JvmField val args: Array<String?>) {
  fun bindString(index: Int, value: String) {
    // 1-based: index 0 or above the argument count throws ArrayIndexOutOfBoundsException.
    args[index - 1] = value
  }

  fun release() {
    // Clears the arguments but keeps the SQL and the array size.
    args.fill(null)
  }

  companion object {
    @JvmStatic
    fun acquire(argCount: Int, sql: String) = RoomQuery(sql, arrayOfNulls(argCount))
  }
}
