/*
 * Declares an empty interface, so implementers need to provide no members.
 */
package authapi

interface AuthProvider
