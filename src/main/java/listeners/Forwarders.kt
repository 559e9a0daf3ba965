/*
 * Pass the outcome of a token request to a TokenListener: one forwards the token to onResult, the
 * other the exception to onError.
 */
package listeners

import app.core.support.TokenListener

class SuccessForwarder(private val listener: TokenListener, @JvmField val kind: Int) {
  fun onSuccess(token: String?) = listener.onResult(token)
}

class FailureForwarder(private val listener: TokenListener, @JvmField val kind: Int) {
  fun onFailure(error: Exception) = listener.onError(error)
}
