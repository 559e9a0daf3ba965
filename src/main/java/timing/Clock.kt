/*
 * Declares an empty interface, which Engine takes as its clock.
 */
package timing

interface Clock
