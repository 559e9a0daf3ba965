// The sign-in client: a plain stand-in that holds the signed-in user's token and calls no server.
package auth

import authapi.AuthProvider
import listeners.FailureForwarder
import listeners.SuccessForwarder

/** [token] is the signed-in user's token, or null when nobody is signed in. */
class AuthClient(private val token: String?) : AuthProvider {
  fun getAccessToken(forceRefresh: Boolean): TokenTask {
    return if (token != null) TokenTask(token, null) else TokenTask(null, IllegalStateException("No user is signed in"))
  }
}

/** A completed task: a token or a failure. */
class TokenTask(private val token: String?, private val error: Exception?) {
  /**
   * Runs listeners inline; a real Task posts them.
   */
  fun addOnSuccessListener(listener: SuccessForwarder): TokenTask {
    if (error == null) listener.onSuccess(token)
    return this
  }

  fun addOnFailureListener(listener: FailureForwarder): TokenTask {
    if (error != null) listener.onFailure(error)
    return this
  }
}
