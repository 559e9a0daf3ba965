/*
 * Tests MultiRoleHolder's closed caption path: setupClosedCaptionTracks opens one track for each
 * caption format, using ids from the IdGenerator, and consume feeds caption entries to those
 * tracks.
 */
package app.core.support

import bytes.ByteReader
import com.google.android.exoplayer2.Format
import extractor.OutputSink
import extractor.TrackSink
import java.nio.ByteBuffer
import layout.IdGenerator
import media.TrackFormat
import org.junit.Assert.*
import org.junit.Test

class CaptionsTest {
  private class Track : TrackSink {
    val got = ArrayList<Any>()

    override fun format(format: TrackFormat) { got.add(format) }
    override fun sampleData(timeUs: Long, data: ByteArray) { got.add("$timeUs:${data.toList()}") }
  }

  private val tracks = LinkedHashMap<Int, Track>()
  private val output = object : OutputSink {
    // Tracks are keyed by id times 10 plus type, so id 100 of type 3 is stored as 1003.
    override fun track(id: Int, type: Int) = Track().also { tracks[id * 10 + type] = it }
  }

  private fun format(mime: String, language: String, channel: Int) =
    TrackFormat(Format.Builder().apply { k = mime; c = language; C = channel; d = 1; m = listOf(byteArrayOf(9)) })

  /**
   * Builds 17 bytes: two ints, a byte 3, the flags byte, a 0xFF byte and six entry bytes.
   */
  private fun payload(flags: Int, identifier: Int = 1195456820) =
    ByteBuffer.allocate(17).putInt(434).putInt(identifier).put(3).put(flags.toByte()).put(-1).put(byteArrayOf(1, 2, 3, 4, 5, 6)).array()

  @Test
  fun captionTracksAreSetUpAndFed() {
    val holder = MultiRoleHolder(listOf(format("application/cea-608", "en", 1), format("application/cea-708", "de", 2)))
    holder.setupClosedCaptionTracks(output, IdGenerator(100, 1))
    // Ids start at 100 and step by 1, giving 100 and 101, and both tracks are opened as type 3.
    assertEquals(listOf(1003, 1013), tracks.keys.toList())
    val told = tracks[1013]!!.got.single() as TrackFormat
    assertEquals(listOf("101", "application/cea-708", 1, "de", 2), listOf(told.id, told.mimeType, told.flags, told.language, told.channel))
    assertArrayEquals(byteArrayOf(9), told.initData!![0])
    // None of these three reaches a track, as the size check below shows: flags 0x02 lack the 0x40
    // process bit, then eight zero bytes, then identifier 1.
    for (data in listOf(payload(0x02), ByteArray(8), payload(0x42, identifier = 1))) holder.consume(5, ByteReader(data))
    // Flags 0x42 set the process bit and count 2 entries, so 6 bytes go to every track.
    holder.consume(7, ByteReader(payload(0x42)))
    for (track in tracks.values) assertEquals("7:[1, 2, 3, 4, 5, 6]", track.got[1])
    assertEquals(2, tracks.values.first().got.size)
  }

  @Test
  fun rejectsOtherMimeTypeAndUnsetIds() {
    val holder = MultiRoleHolder(listOf(format("text/vtt", "en", 1)))
    val error = assertThrows(IllegalArgumentException::class.java) { holder.setupClosedCaptionTracks(output, IdGenerator(1, 1)) }
    assertEquals("Invalid closed caption mime type provided: text/vtt", error.message)
    assertThrows(IllegalStateException::class.java) { IdGenerator(1, 1).checkInitialized() }
  }
}
