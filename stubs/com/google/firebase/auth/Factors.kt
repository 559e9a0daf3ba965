// Stand-in for the sign-in SDK's second factors (phone, totp) and passkey info (zzan), each
// parsed from the JSON it is given.
package com.google.firebase.auth

import org.json.JSONObject

abstract class MultiFactorInfo(@JvmField val uid: String)

class PhoneMultiFactorInfo(uid: String, @JvmField val phoneNumber: String) : MultiFactorInfo(uid) {
  companion object {
    @JvmStatic
    fun l(json: JSONObject) = PhoneMultiFactorInfo(json.getString("uid"), json.getString("phoneNumber"))
  }
}

class TotpMultiFactorInfo(uid: String) : MultiFactorInfo(uid) {
  companion object {
    @JvmStatic
    fun l(json: JSONObject) = TotpMultiFactorInfo(json.getString("uid"))
  }
}

data class zzan(val credentialId: String, val name: String) {
  companion object {
    @JvmStatic
    fun j(json: JSONObject) = zzan(json.getString("credentialId"), json.optString("name"))
  }
}
