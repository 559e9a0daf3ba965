package flowinternal

/** Ends a collection early; [owner] is the collector that threw it. */
class AbortException(@JvmField val owner: Any) : RuntimeException("Flow was aborted")
