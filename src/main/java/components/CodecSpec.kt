/*
 * Pairs the name and version that FileSerializer writes as a file header with the codec used for
 * the body.
 */
package components

import common.ValueCodec

class CodecSpec(@JvmField val name: String, @JvmField val version: Int, @JvmField val kind: Int, @JvmField val codec: ValueCodec)
