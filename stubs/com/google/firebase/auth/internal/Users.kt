// Stand-in for the sign-in SDK's internal user classes: the stored user (zzad), a user info (zzz)
// and the user's metadata (zzaf), each parsed from the JSON it is given.
package com.google.firebase.auth.internal

import app.AppInstance
import com.google.android.gms.internal.firebase_auth_api.zzagl
import com.google.firebase.auth.MultiFactorInfo
import com.google.firebase.auth.zzan
import org.json.JSONObject

class zzad(@JvmField val app: AppInstance, @JvmField val users: List<zzz>) {
  @JvmField var a_4: zzagl? = null // token state
  @JvmField var z = true // anonymous
  @JvmField var y: String? = null // version
  @JvmField var A: zzaf? = null // metadata
  @JvmField var E: List<zzan>? = null // passkeys
  @JvmField var factors: List<MultiFactorInfo?>? = null

  fun m(factors: List<MultiFactorInfo?>) {
    this.factors = factors
  }
}

data class zzz(val uid: String, val providerId: String) {
  companion object {
    @JvmStatic
    fun i(json: String) = JSONObject(json).let { zzz(it.getString("userId"), it.getString("providerId")) }
  }
}

data class zzaf(val lastSignInTimestamp: Long, val creationTimestamp: Long) {
  companion object {
    /** The metadata, or null when it holds neither timestamp. */
    @JvmStatic
    fun a(json: JSONObject) =
      if (json.has("lastSignInTimestamp") || json.has("creationTimestamp")) zzaf(json.optLong("lastSignInTimestamp"), json.optLong("creationTimestamp")) else null
  }
}
