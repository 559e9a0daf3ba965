// Stand-in for the sign-in SDK's token state (zzagl) and its parse failure (zzzh).
package com.google.android.gms.internal.firebase_auth_api

import org.json.JSONException
import org.json.JSONObject

data class zzagl(val accessToken: String, val refreshToken: String) {
  companion object {
    @JvmStatic
    fun zzb(json: String): zzagl = try {
      JSONObject(json).let { zzagl(it.getString("access_token"), it.getString("refresh_token")) }
    } catch (e: JSONException) {
      throw zzzh(e)
    }
  }
}

class zzzh(cause: Throwable) : Exception(cause)
