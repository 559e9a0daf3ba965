package inject

/** Builds a new instance at each call. */
interface InstanceFactory {
  fun get(): Any
}
