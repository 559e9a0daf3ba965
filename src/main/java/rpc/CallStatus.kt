/*
 * Pairs an integer status code with a description that may be null.
 */
package rpc

class CallStatus(@JvmField val code: Int, @JvmField val description: String?)
