/*
 * Restores a signed-in user from JSON through MultiRoleHolder.fromJson. The tests check each
 * restored field, the defaults used for absent keys, and that parse failures return null and are
 * logged under the holder's Logger tag.
 */
package app.core.support

import app.AppInstance
import com.google.android.gms.internal.firebase_auth_api.zzagl
import com.google.firebase.auth.PhoneMultiFactorInfo
import com.google.firebase.auth.TotpMultiFactorInfo
import com.google.firebase.auth.internal.zzaf
import com.google.firebase.auth.internal.zzz
import com.google.firebase.auth.zzan
import logging.Logger
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StoredUserTest {
  private val holder = MultiRoleHolder(0, null, Logger("StoredUser"))

  /**
   * Builds a full user record and lets each test edit it before parsing; cachedTokenState is
   * itself a JSON string.
   */
  private fun stored(change: JSONObject.() -> Unit = {}) = holder.fromJson(JSONObject("""{"applicationName":"app-a",
    "cachedTokenState":"{\"access_token\":\"at\",\"refresh_token\":\"rt\"}","anonymous":false,"version":"3",
    "userInfos":[{"userId":"u1","providerId":"password"},{"userId":"u1","providerId":"phone"}],
    "userMetadata":{"lastSignInTimestamp":2,"creationTimestamp":1},
    "userMultiFactorInfo":[{"factorIdKey":"phone","uid":"f1","phoneNumber":"+100"},{"factorIdKey":"totp","uid":"f2"},{"factorIdKey":"email","uid":"f3"}],
    "passkeyInfo":[{"credentialId":"c1","name":"key"}]}""").apply(change))

  @Test
  fun storedUserIsRestored() {
    val user = stored()!!
    assertSame(AppInstance.getInstance("app-a"), user.app)
    assertEquals(listOf(zzz("u1", "password"), zzz("u1", "phone")), user.users)
    assertEquals(zzagl("at", "rt"), user.a_4)
    assertEquals(listOf(false, "3", zzaf(2, 1), listOf(zzan("c1", "key"))), listOf(user.z, user.y, user.A, user.E))
    val factors = user.factors!!
    // A factor with an unknown factorIdKey keeps its place in the list as null.
    assertTrue(factors[0] is PhoneMultiFactorInfo && factors[1] is TotpMultiFactorInfo && factors[2] == null)
  }

  @Test
  fun defaultsAndEmptyUser() {
    // Without a version key, the user gets "2".
    assertEquals("2", stored { remove("version") }!!.y)
    assertTrue(stored { put("anonymous", true) }!!.z)
    // An empty userInfos list gives no user.
    assertNull(stored { put("userInfos", org.json.JSONArray()) })
  }

  @Test
  fun brokenUserIsLoggedAsNull() {
    // A bad token state and a missing applicationName both give null instead of throwing.
    assertNull(stored { put("cachedTokenState", "{broken") })
    assertNull(stored { remove("applicationName") })
    val logged = ShadowLog.getLogsForTag("StoredUser").joinToString { it.msg }
    // The log names the token parse failure class and the missing key.
    assertTrue(logged.contains("zzzh") && logged.contains("applicationName"))
  }
}
