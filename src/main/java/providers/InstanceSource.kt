/*
 * Supplies an instance through get; unlike InstanceFactory, the result may be null.
 */
package providers

interface InstanceSource {
  fun get(): Any?
}
