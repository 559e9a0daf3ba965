/*
 * Every read advances one shared position through the array, so calls must follow the data's
 * order.
 */
package bytes

/** Reads big-endian values from [data]. */
class ByteReader(private val data: ByteArray) {
  private var position = 0

  fun bytesLeft() = data.size - position

  fun readUnsignedByte() = data[position++].toInt() and 0xFF

  /**
   * The bytes 00 00 01 B2 give 434.
   */
  fun readInt() = (readUnsignedByte() shl 24) or (readUnsignedByte() shl 16) or (readUnsignedByte() shl 8) or readUnsignedByte()

  fun readBytes(count: Int): ByteArray = data.copyOfRange(position, position + count).also { position += count }
}
