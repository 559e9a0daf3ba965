// Stand-in for the media player's Format: only the builder fields that the library sets.
package com.google.android.exoplayer2

class Format {
  class Builder {
    /** Id. */
    @JvmField var a: String? = null
    /** Sample MIME type. */
    @JvmField var k: String? = null
    /** Selection flags. */
    @JvmField var d = 0
    /** Language. */
    @JvmField var c: String? = null
    /** Accessibility channel. */
    @JvmField var C = 0
    /** Initialization data. */
    @JvmField var m: List<ByteArray>? = null
  }
}
