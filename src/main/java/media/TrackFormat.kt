/*
 * Copies six Format.Builder fields at construction, so reassigning them on the builder later
 * leaves this object unchanged.
 */
package media

import com.google.android.exoplayer2.Format

class TrackFormat(builder: Format.Builder) {
  @JvmField val id = builder.a
  @JvmField val mimeType = builder.k
  @JvmField val flags = builder.d
  @JvmField val language = builder.c
  @JvmField val channel = builder.C
  @JvmField val initData = builder.m
}
