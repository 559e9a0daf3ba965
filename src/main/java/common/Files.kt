package common

import components.CodecSpec
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** Turns a value into bytes and back; handed in by the caller. */
interface ValueCodec {
  fun encode(value: Any?): ByteArray
  fun decode(data: ByteArray): Any?
}

/** Writes a header (the spec's name and version) and then the codec's bytes for the value. */
class FileSerializer(private val spec: CodecSpec, @JvmField val kind: Int) {
  fun write(out: OutputStream, value: Any?) {
    // The stream is flushed but not closed; the caller owns it.
    val data = DataOutputStream(out)
    data.writeUTF(spec.name)
    data.writeInt(spec.version)
    // No length is written, so the value must be the last thing in the stream.
    data.write(spec.codec.encode(value))
    data.flush()
  }

  /** Throws IOException when the file was written under another name or version. */
  fun read(input: InputStream): Any? {
    val data = DataInputStream(input)
    val name = data.readUTF()
    val version = data.readInt()
    // A mismatch in either the name or the version rejects the file.
    if (name != spec.name || version != spec.version) {
      throw IOException("Expected ${spec.name} v${spec.version}, found $name v$version")
    }
    // readBytes takes everything up to the end of the stream.
    return spec.codec.decode(data.readBytes())
  }
}

object FileUtils {
  @JvmStatic
  fun ensureParentDirectory(file: File): Boolean {
    // absoluteFile lets a bare relative name still resolve to a parent directory.
    val parent = file.absoluteFile.parentFile
    // Returns false when the directory could not be made. A missing parent counts as success.
    return parent == null || parent.isDirectory || parent.mkdirs()
  }
}

object IoUtils {
  @JvmStatic
  fun closeQuietly(closeable: Closeable?) {
    try {
      // Only IOException is swallowed; other exceptions propagate.
      closeable?.close()
    } catch (e: IOException) {
    }
  }
}
