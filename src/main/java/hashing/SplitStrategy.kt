package hashing

/** A range of hash text is closed once it grows past [maxSize] characters. */
class SplitStrategy(@JvmField val maxSize: Int)
