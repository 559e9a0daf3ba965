// Stand-in for the media player's Format: only the builder fields that the library sets.
package com.google.android.exoplayer2

class Format {
  class Builder {
    @JvmField var a: String? = null // id
    @JvmField var k: String? = null // sample mime type
    @JvmField var d = 0 // selection flags
    @JvmField var c: String? = null // language
    @JvmField var C = 0 // accessibility channel
    @JvmField var m: List<ByteArray>? = null // initialization data
  }
}
