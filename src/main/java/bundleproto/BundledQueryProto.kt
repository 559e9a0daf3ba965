/*
 * Serializes a bundled query by hand. toByteArray writes parent and structuredQuery as modified
 * UTF-8 strings, then the limit as one byte, and parseFrom reads them back in that same order. The
 * static setters fill a message field by field.
 */
package bundleproto

import com.google.protobuf.A_2
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

enum class QueryLimit { FIRST, LAST }

class BundledQueryProto {
  var parent = ""
  var structuredQuery = ""
  var limitType = QueryLimit.FIRST

  /** The message's bytes. */
  fun toByteArray(): ByteArray {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).run {
      writeUTF(parent)
      writeUTF(structuredQuery)
      // The byte is the ordinal, FIRST 0 and LAST 1, so reordering QueryLimit changes the stored
      // data.
      writeByte(limitType.ordinal)
    }
    return bytes.toByteArray()
  }

  companion object {
    @JvmStatic
    fun newBuilder() = A_2(BundledQueryProto())

    @JvmStatic
    fun setLimitType(proto: BundledQueryProto, limit: QueryLimit) {
      proto.limitType = limit
    }

    @JvmStatic
    fun setParent(proto: BundledQueryProto, parent: String) {
      proto.parent = parent
    }

    @JvmStatic
    fun setStructuredQuery(proto: BundledQueryProto, query: String) {
      proto.structuredQuery = query
    }

    @JvmStatic
    fun parseFrom(data: ByteArray) = BundledQueryProto().apply {
      DataInputStream(data.inputStream()).run {
        parent = readUTF()
        structuredQuery = readUTF()
        // A byte other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        limitType = QueryLimit.values()[readByte().toInt()]
      }
    }
  }
}
