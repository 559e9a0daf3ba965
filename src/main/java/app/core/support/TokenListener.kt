/*
 * Receives the outcome of a token request: either a token, which may be null, or an exception.
 */
package app.core.support

interface TokenListener {
  fun onResult(token: String?)

  fun onError(error: Exception)
}
