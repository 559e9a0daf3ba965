// Stand-in for the play-services precondition helper: a not-null check.
package com.google.android.gms.common.internal

object D_2 {
  @JvmStatic
  fun <T> i(value: T?): T = value ?: throw NullPointerException("null reference")
}
