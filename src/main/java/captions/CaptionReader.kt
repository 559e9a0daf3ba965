package captions

import bytes.ByteReader
import extractor.TrackSink

object CaptionReader {
  /**
   * Reads a cc_data block: a byte with the process flag (0x40) and the entry count (low 5 bits),
   * a reserved byte, then 3 bytes an entry. When the flag is set, the entries go to every sink.
   */
  @JvmStatic
  fun consume(timeUs: Long, data: ByteReader, outputs: Array<TrackSink?>) {
    val flags = data.readUnsignedByte()
    data.readUnsignedByte()
    // The reserved byte is consumed first, so a skipped block still advances two bytes.
    if (flags and 0x40 == 0) return
    // Example: flags 0x42 has the flag set and 2 entries, so 6 bytes are read.
    val entries = data.readBytes((flags and 0x1F) * 3)
    for (output in outputs) output?.sampleData(timeUs, entries)
  }
}
