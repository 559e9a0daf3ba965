// Stand-in for the protobuf runtime's message builder: holds the message being built.
package com.google.protobuf

class A_2(@JvmField var b: Any) {
  /** Called before each change; the message is changed in place here, so nothing is copied. */
  fun d() {}

  /** Builds: returns the message. */
  fun b(): Any = b
}
