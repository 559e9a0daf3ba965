package extractor

import media.TrackFormat

/** The player's extractor output; handed in by the caller. */
interface OutputSink {
  fun track(id: Int, type: Int): TrackSink
}

/**
 * CaptionReader hands one array to every sink, so a change made by one sink shows in the others.
 */
interface TrackSink {
  fun format(format: TrackFormat)

  /** One sample: [data] at [timeUs]. */
  fun sampleData(timeUs: Long, data: ByteArray)
}
