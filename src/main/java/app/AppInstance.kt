package app

/** An app instance, one per name. */
class AppInstance private constructor(@JvmField val name: String) {
  companion object {
    private val instances = HashMap<String, AppInstance>()

    /**
     * Synchronized, so callers on different threads asking for one name share a single instance;
     * entries are never removed.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(name: String) = instances.getOrPut(name) { AppInstance(name) }
  }
}
