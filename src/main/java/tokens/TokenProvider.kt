/*
 * Requests a token, passing forceRefresh along, with the result to come back through the listener.
 */
package tokens

import app.core.support.TokenListener

interface TokenProvider {
  fun getIdToken(forceRefresh: Boolean, listener: TokenListener)
}
