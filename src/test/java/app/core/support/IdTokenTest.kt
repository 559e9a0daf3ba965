package app.core.support

import auth.AuthClient
import deferred.Deferred
import org.junit.Assert.*
import org.junit.Test

class IdTokenTest {
  private class Answers : TokenListener {
    val got = ArrayList<Any?>()

    override fun onResult(token: String?) {
      got.add(token)
    }

    override fun onError(error: Exception) {
      got.add(error)
    }
  }

  @Test
  fun tokenComesOnceProviderArrives() {
    val deferred = Deferred()
    val holder = MultiRoleHolder(deferred)
    val answers = Answers()
    holder.getIdToken(false, answers)
    deferred.provide(AuthClient("t-1"))
    holder.getIdToken(false, answers)
    assertEquals(listOf(null, "t-1"), answers.got)
  }

  @Test
  fun earlierProviderWithNobodySignedInGivesError() {
    val deferred = Deferred()
    deferred.provide(AuthClient(null))
    val answers = Answers()
    MultiRoleHolder(deferred).getIdToken(true, answers)
    assertTrue(answers.got.single() is Exception)
  }
}
