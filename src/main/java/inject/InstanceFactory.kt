/*
 * Produces an instance on each get call; by its type the result is never null.
 */
package inject

interface InstanceFactory {
  fun get(): Any
}
