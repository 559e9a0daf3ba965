/*
 * Runs three demos under Robolectric and prints each result. First it writes a string value to a
 * file in the app's files directory and reads it back. Then it sends a setPreferredOrientations
 * call as JSON on the bus's flutter/platform channel to a PlatformHandler. Last it saves a named
 * query to an in-memory SQLite store and reads it back.
 */
package example

import android.database.sqlite.SQLiteDatabase
import app.core.support.MultiRoleHolder
import app.core.support.QuerySerializer
import bundle.BundledQuery
import bundle.QueryTarget
import bundle.SavedQuery
import bundle.SnapshotVersion
import bundle.Timestamp
import channels.PlatformHandler
import chrome.SystemChromeStyle
import common.ValueCodec
import handlers.CallHandler
import java.io.File
import messaging.LocalMessageBus
import messaging.MessageBus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import persistence.SqlStore
import platform.SystemUiOverlay

/** The README's example: a caller of the library that prints what comes back. */
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test
  fun run() {
    // The codec casts every value to String, so writing anything else throws ClassCastException.
    val text = object : ValueCodec {
      override fun encode(value: Any?) = (value as String).toByteArray()
      override fun decode(data: ByteArray) = String(data)
    }
    val file = MultiRoleHolder(File(RuntimeEnvironment.getApplication().filesDir, "greeting"), "greeting", 1, text)
    file.writeToFile("hello")
    println("Value file read back: ${file.readFromFile()}")

    val bus = LocalMessageBus()
    MultiRoleHolder(bus as MessageBus).second = object : PlatformHandler {
      override fun setPreferredOrientations(orientations: Int) = println("Platform handler received orientations $orientations")
      override fun showSystemOverlays(overlays: List<SystemUiOverlay>) {}
      override fun showSystemUiMode(mode: Int) {}
      override fun setSystemUiOverlayStyle(style: SystemChromeStyle) {}
    }
    // The message follows JsonMethodCodec's call form: a method name and an args array of
    // orientation names.
    val call = """{"method":"SystemChrome.setPreferredOrientations","args":["DeviceOrientation.portraitUp","DeviceOrientation.portraitDown"]}"""
    // PlatformChannel replies null for an unimplemented method, and a null reply would make the !!
    // throw.
    println("Reply on flutter/platform: ${String(bus.send("flutter/platform", call.toByteArray())!!)}")

    val cache = MultiRoleHolder(16, SqlStore(SQLiteDatabase.create(null)), CallHandler(QuerySerializer("projects/demo/databases/main"), 16))
    val target = QueryTarget("rooms/r1/messages", "order by sent desc")
    // Limit type 2 asks for the last results; the read time is 1700000100 seconds and 7 nanos.
    cache.saveNamedQuery(SavedQuery("latest", BundledQuery(target, 2), SnapshotVersion(Timestamp(1700000100, 7))))
    println("Named query read back: ${cache.getNamedQuery("latest")}")
  }
}
