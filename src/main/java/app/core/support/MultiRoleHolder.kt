/*
 * Stores two untyped slots, first and second, whose meaning is fixed by the integer kind that each
 * constructor picks, and every method casts those slots to the types its own role needs. The roles
 * include a messenger picked by binder descriptor, a file backed by a serializer, SQL storage of
 * bundles and named queries, closed caption tracks, a search over child views by bounds, touch
 * event lookup, a cross-process file lock and restoring a user from JSON. Only collect and
 * toString branch on kind themselves; the other methods trust that the instance was built for
 * their role, and their casts fail otherwise. The companion parsers turn platform channel JSON
 * into orientation masks, overlays, modes and bar styles.
 */
package app.core.support

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.database.Cursor
import android.graphics.Rect
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.LongSparseArray
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation

import androidx.cardview.widget.CardView
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl

import app.AppInstance

import assertions.Assertions

import auth.AuthClient

import authapi.AuthProvider

import bundle.BundleInfo
import bundle.SavedQuery

import bundleproto.BundledQueryProto
import bundleproto.QueryLimit

import bytes.ByteReader

import captions.CaptionReader

import channels.MessageCodecs
import channels.PlatformChannel

import checks.Checks

import chrome.SystemChromeStyle

import collectors.MappingCollector

import com.google.android.exoplayer2.Format
import com.google.android.gms.cloudmessaging.zzd
import com.google.android.gms.common.internal.D_2
import com.google.android.gms.internal.firebase_auth_api.zzagl
import com.google.android.gms.internal.firebase_auth_api.zzzh
import com.google.firebase.auth.MultiFactorInfo
import com.google.firebase.auth.PhoneMultiFactorInfo
import com.google.firebase.auth.TotpMultiFactorInfo
import com.google.firebase.auth.internal.zzad
import com.google.firebase.auth.internal.zzaf
import com.google.firebase.auth.internal.zzz
import com.google.firebase.auth.zzan
import com.google.protobuf.A_2

import common.Brightness
import common.FileSerializer
import common.FileUtils
import common.IoUtils
import common.UpstreamFlow
import common.ValueCodec
import common.WorkQueue
import common.WorkTracker

import components.CodecSpec
import components.DeferredCallback

import continuations.Resumable

import deferred.Deferred

import enums.IntEnums

import extractor.OutputSink
import extractor.TrackSink

import flow.CollectFrame
import flow.DataCollector
import flow.DataFlow

import flowinternal.AbortException

import flowops.TransformingCollector

import functions.Operation

import handlers.CallHandler

import inject.InstanceFactory

import intrinsics.SuspendMarker

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.Collections
import java.util.Objects
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicReference

import layout.BoundFlags
import layout.BoundsCallback
import layout.IdGenerator

import listeners.FailureForwarder
import listeners.SuccessForwarder

import logging.Logger

import mappers.RowMapper

import media.TrackFormat

import messaging.MessageBus

import nodes.ChildKey
import nodes.ChildrenNode
import nodes.HashBuilder
import nodes.HashVisitor
import nodes.Node

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import persistence.BundleStore
import persistence.SqlStore

import platform.SystemUiOverlay

import protos.ResultChecks

import providers.InstanceSource

import queryrows.RowCallback

import room.RoomQuery

import rpc.CallStatus

import timing.Clock

import tokens.TokenProvider

import touch.TouchEvent

import transforms.Transform

import transport.Config
import transport.Engine
import transport.Store

import units.UnitValue

/**
 * Holds two values whose meaning depends on [kind].
 */
class MultiRoleHolder(
    @JvmField val kind: Int,
    @JvmField var first: Any?,
    @JvmField var second: Any?
) : TokenProvider, InstanceFactory, DataFlow, BundleStore {

  /**
   * Both slots start null under the given kind.
   */
  constructor(kind: Int, flag: Boolean) : this(kind, null, null)

  @Throws(RemoteException::class)
  constructor(binder: IBinder) : this(20, null, null) {
    // Exactly one slot ends up set: a platform Messenger in first for the IMessenger descriptor,
    // or the zzd wrapper in second for the compat descriptor. Any other descriptor is logged and
    // raises RemoteException, so no instance is returned for it.
    val interfaceDescriptor = binder.interfaceDescriptor
    if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
      first = Messenger(binder)
      second = null
    } else if (Objects.equals(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
      second = zzd(binder)
      first = null
    } else {
      Log.w("MessengerIpcClient", "Invalid interface descriptor: $interfaceDescriptor")
      throw RemoteException()
    }
  }

  /**
   * Kind 13: first collects "name=value" strings through add, and second is the object whose
   * simple class name toString prints before them.
   */
  constructor(target: Any?) : this(13, ArrayList<String>(), target)

  /**
   * Kind 3: first is the backing file and second a FileSerializer built from name, version and
   * codec, which readFromFile and writeToFile use.
   */
  constructor(file: File, name: String, version: Int, codec: ValueCodec) : this(3, file, FileSerializer(CodecSpec(name, version, 1, codec), 7))

  /**
   * Kind 0: first is the work database and second a PreferenceStore over it, which
   * getLongPreference and insertRecord use.
   */
  constructor(database: WorkDatabase_Impl) : this(0, database, PreferenceStore(database, 1))

  constructor(posts: List<*>, hashes: List<*>) : this(5, null, null) {
    // n hashes need exactly n-1 posts between them: 3 hashes with 2 posts pass, while 3 hashes
    // with 3 posts throw before either slot is assigned.
    if (posts.size != hashes.size - 1) {
      throw IllegalArgumentException("Number of posts need to be n-1 for n hashes in CompoundHash")
    }
    first = posts
    second = hashes
  }

  /**
   * Kind 1: second starts as an empty AtomicReference, and getIdToken reads its provider from it,
   * so tokens resolve to null until a provider is stored there.
   */
  constructor(deferred: Deferred) : this(1, deferred, AtomicReference<Any?>()) {
    deferred.whenAvailable(DeferredCallback(this, 1))
  }

  /**
   * Kind 19: second holds one TrackSink slot per format, all null until setupClosedCaptionTracks
   * fills them in list order.
   */
  constructor(formats: List<*>) : this(19, formats, arrayOfNulls<TrackSink>(formats.size))

  constructor(status: CallStatus, value: Any?) : this(17, null, null) {
    // status must be non-null, but value may be null.
    Checks.checkNotNull(status, "status")
    first = status
    second = value
  }

  constructor(kind: Int) : this(kind, null, null) {
    // Kind 8 gets only a HashMap in first and leaves second null for toMap's cached snapshot. Any
    // other kind gets the event map and the id queue that takeEventAtTime reads.
    when (kind) {
      8 -> first = HashMap<Any?, Any?>()
      else -> {
        first = LongSparseArray<MotionEvent>()
        second = PriorityQueue<Long>()
      }
    }
  }

  constructor(callback: BoundsCallback) : this(4, callback, null) {
    // Kind 4: second is one BoundFlags object with flags cleared to 0, and findViewInRange
    // overwrites its fields for every child it checks.
    val flags = BoundFlags()
    flags.flags = 0
    second = flags
  }

  constructor(animation: Animation) : this(12, animation, null)

  /**
   * Shares kind 12 with the Animation constructor, but here first stays null and second holds a
   * new AnimatorSet that plays the given animator.
   */
  constructor(animator: Animator) : this(12, null, null) {
    val set = AnimatorSet()
    second = set
    set.play(animator)
  }

  constructor(messenger: MessageBus) : this(6, null, null) {
    val handler = CallHandler(this, 10)
    val channel = PlatformChannel(messenger, "flutter/platform", MessageCodecs.DEFAULT, null)
    // first is assigned before setHandler runs, so the channel is stored before a handler is
    // attached to it.
    first = channel
    channel.setHandler(handler)
  }

  /**
   * Kind 21: only second is set, holding the card that setCardPadding edits.
   */
  constructor(card: CardView) : this(21, null, card)

  /**
   * Kind 10 runs a hand-built suspend state machine that collects the upstream flow in first
   * through a collector wrapped with the Operation in second. Every other kind maps values through
   * the Transform in second and delegates to the DataFlow in first.
   */
  override fun collect(collector: DataCollector, continuation: Resumable): Any? {
    when (kind) {
      10 -> {
        // Resumable state machine: label 0 starts collecting, label 1 resumes after suspension.
        val frame: CollectFrame
        // A CollectFrame whose label has the top bit set is a resumption of this call, so the bit
        // is cleared and the frame reused: label Int.MIN_VALUE + 1 becomes 1. Any other
        // continuation gets a fresh frame at label 0.
        if (continuation is CollectFrame && (continuation.label and Int.MIN_VALUE) != 0) {
          frame = continuation
          frame.label = continuation.label - Int.MIN_VALUE
        } else {
          frame = CollectFrame(this, continuation)
        }
        val result = frame.result
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        when (frame.label) {
          0 -> {
            // Rethrows any failure carried into the first invocation.
            ResultChecks.throwOnFailure(result)
            val upstream = first as UpstreamFlow
            val wrapper = TransformingCollector(second as Operation, collector)
            try {
              // The wrapper and label 1 are saved before collecting starts, so a resume after
              // suspension can still find the wrapper for the owner check.
              frame.collector = wrapper
              frame.label = 1
              // A suspension is handed straight back to the caller, which later resumes at label
              // 1.
              if (upstream.collect(wrapper, frame) === suspended) {
                return suspended
              }
            } catch (e: AbortException) {
              // An AbortException raised by this wrapper ends collection normally, while one owned
              // by any other collector belongs to an outer collect and is rethrown.
              if (e.owner !== wrapper) throw e
            }
          }
          1 -> {
            val wrapper = frame.collector
            try {
              // On resume the stored result is checked, and the same owner test decides whether an
              // abort ends collection or propagates.
              ResultChecks.throwOnFailure(result)
            } catch (e: AbortException) {
              if (e.owner !== wrapper) throw e
            }
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return UnitValue.INSTANCE
      }
      else -> {
        val mapped = MappingCollector(collector, second as Transform, 3)
        val result = (first as DataFlow).collect(mapped, continuation)
        // Any result that is not a suspension becomes UnitValue.
        return if (result !== SuspendMarker.COROUTINE_SUSPENDED) UnitValue.INSTANCE else result
      }
    }
  }

  /**
   * Returns null when no file is set or the file does not exist. A failed read is swallowed and
   * the file deleted after the stream closes, so the next call finds no file and returns null.
   */
  fun readFromFile(): Any? {
    var result: Any? = null
    val file = first as File? ?: return null
    if (!file.exists()) {
      return null
    }
    var stream: FileInputStream? = null
    var failed = false
    try {
      stream = FileInputStream(file)
      result = (second as FileSerializer).read(stream)
    } catch (e: Exception) {
      failed = true
    } finally {
      IoUtils.closeQuietly(stream)
    }
    if (failed) {
      file.delete()
    }
    return result
  }

  /**
   * A successful write returns before the delete below. Any failure, including a missing parent
   * directory, is swallowed and falls through to delete the file once the stream is closed, so no
   * partly written file is left.
   */
  fun writeToFile(value: Any?) {
    val file = first as File
    var stream: FileOutputStream? = null
    try {
      if (!FileUtils.ensureParentDirectory(file)) {
        throw IOException("Cannot create parent directory!")
      }
      stream = FileOutputStream(file)
      (second as FileSerializer).write(stream, value)
      return
    } catch (e: Exception) {
    } finally {
      IoUtils.closeQuietly(stream)
    }
    file.delete()
  }

  /**
   * Builds a new Engine on every call from a WorkQueue created with 16, a fresh WorkTracker, the
   * default config, the store taken from the source in first and the Clock in second.
   */
  override fun get(): Any {
    val queue = WorkQueue(16)
    val tracker = WorkTracker()
    val config = Config.DEFAULT
    val store = (first as InstanceSource).get()
    return Engine(queue, tracker, config, store as Store, second as Clock)
  }

  /**
   * With no provider in second the listener gets null at once. Otherwise the token task's success
   * or failure is forwarded to that same listener.
   */
  override fun getIdToken(forceRefresh: Boolean, listener: TokenListener) {
    val providerRef = second as AtomicReference<*>
    val provider = providerRef.get() as AuthProvider?
    if (provider != null) {
      val client = provider as AuthClient
      client.getAccessToken(forceRefresh)
          .addOnSuccessListener(SuccessForwarder(listener, 0))
          .addOnFailureListener(FailureForwarder(listener, 0))
      return
    }
    listener.onResult(null)
  }

  override fun saveBundleMetadata(metadata: BundleInfo) {
    val sqlStore = first as SqlStore
    val createTime = metadata.createTime.timestamp
    // The create time is split into seconds and nanos columns. INSERT OR REPLACE means saving the
    // same bundle_id again overwrites its row.
    val args = arrayOf<Any?>(metadata.bundleId, metadata.schemaVersion, createTime.seconds, createTime.nanos, metadata.totalDocuments, metadata.totalBytes)
    sqlStore.execute("INSERT OR REPLACE INTO bundles (bundle_id, schema_version, create_time_seconds, create_time_nanos, total_documents, total_bytes) VALUES (?, ?, ?, ?, ?, ?)", args)
  }

  override fun getBundleMetadata(bundleId: String): BundleInfo? {
    val sqlStore = first as SqlStore
    // bundle_id is not among the selected columns, so it is passed to the RowMapper to build the
    // result from the first matching row.
    val statement = sqlStore.query("SELECT schema_version, create_time_seconds, create_time_nanos, total_documents,  total_bytes FROM bundles WHERE bundle_id = ?")
    statement.bind(bundleId)
    return statement.firstValue(RowMapper(bundleId, 5)) as BundleInfo?
  }

  override fun saveNamedQuery(query: SavedQuery) {
    val bundledQuery = query.bundledQuery
    // The target is encoded by the serializer reached through the CallHandler in second. Its
    // parent and structured query, along with the limit type, are then copied into a
    // BundledQueryProto, and its bytes are stored with the read time under the query name.
    val target = ((second as CallHandler).delegate as QuerySerializer).encodeTarget(bundledQuery.target)
    val builder: A_2 = BundledQueryProto.newBuilder()
    // Only limit type value 1 maps to FIRST; every other value maps to LAST.
    val limitType = if (IntEnums.equal(bundledQuery.limitType, 1)) QueryLimit.FIRST else QueryLimit.LAST
    builder.d()
    BundledQueryProto.setLimitType(builder.b as BundledQueryProto, limitType)
    val parent = target.getParent()
    builder.d()
    BundledQueryProto.setParent(builder.b as BundledQueryProto, parent)
    val structuredQuery = target.getStructuredQuery()
    builder.d()
    BundledQueryProto.setStructuredQuery(builder.b as BundledQueryProto, structuredQuery)
    val bundledQueryProto = builder.b() as BundledQueryProto
    val readTime = query.readTime.timestamp
    val args = arrayOf<Any?>(query.name, readTime.seconds, readTime.nanos, bundledQueryProto.toByteArray())
    (first as SqlStore).execute("INSERT OR REPLACE INTO named_queries (name, read_time_seconds, read_time_nanos, bundled_query_proto) VALUES (?, ?, ?, ?)", args)
  }

  override fun getNamedQuery(name: String): SavedQuery? {
    val sqlStore = first as SqlStore
    // name is not among the selected columns, so it is handed to the row callback, together with
    // this holder.
    val statement = sqlStore.query("SELECT read_time_seconds, read_time_nanos, bundled_query_proto FROM named_queries WHERE name = ?")
    statement.bind(name)
    return statement.firstValue(RowCallback(name, 16, this)) as SavedQuery?
  }

  fun add(value: Any?, name: String) {
    // Entries keep insertion order and duplicates, and toString prints them in that order.
    val entry = "$name=$value"
    (first as ArrayList<String>).add(entry)
  }

  fun clear() {
    // Drops both references, so every method that casts a slot fails until the slots are set
    // again.
    first = null
    second = null
  }

  fun consume(timeUs: Long, data: ByteReader) {
    // The header needs 9 bytes: two 4-byte ints and one unsigned byte. The payload reaches
    // CaptionReader with the track outputs only when all three header values match; otherwise the
    // bytes already read are simply left consumed.
    if (data.bytesLeft() >= 9) {
      val providerCode = data.readInt()
      val identifier = data.readInt()
      val typeCode = data.readUnsignedByte()
      if (providerCode == 434 && identifier == 1195456820 && typeCode == 3) {
        CaptionReader.consume(timeUs, data, second as Array<TrackSink?>)
      }
    }
  }

  /**
   * Pairs output slot i with format i, generating a new id before each track. A format whose MIME
   * type is neither CEA-608 nor CEA-708 makes checkArgument throw after its track has already been
   * created. Storing each track in second is what lets consume write captions to it.
   */
  fun setupClosedCaptionTracks(output: OutputSink, idGenerator: IdGenerator) {
    val outputs = second as Array<TrackSink?>
    for (i in outputs.indices) {
      idGenerator.generateNewId()
      idGenerator.checkInitialized()
      val track = output.track(idGenerator.trackId, 3)

      val formatToUse = (first as List<*>)[i] as TrackFormat

      val mimeType = formatToUse.mimeType
      val isCeaMimeType = "application/cea-608" == mimeType || "application/cea-708" == mimeType
      Assertions.checkArgument("Invalid closed caption mime type provided: $mimeType", isCeaMimeType)
      val formatBuilder = Format.Builder()

      idGenerator.checkInitialized()
      formatBuilder.a = idGenerator.formatId
      formatBuilder.k = mimeType
      formatBuilder.d = formatToUse.flags
      formatBuilder.c = formatToUse.language
      formatBuilder.C = formatToUse.channel
      formatBuilder.m = formatToUse.initData
      track.format(TrackFormat(formatBuilder))
      outputs[i] = track
    }
  }

  /**
   * Walks children from fromIndex toward toIndex, excluding toIndex, stepping by +1 or -1: from 5
   * to 0 visits 5, 4, 3, 2 and 1, and equal indices visit nothing and return null. A child
   * matching preferredFlags returns at once; otherwise the last child matching acceptableFlags is
   * returned. A flag set of 0 skips its test.
   */
  fun findViewInRange(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
    val callback = first as BoundsCallback
    val startAfterPadding = callback.getParentStart()
    val endAfterPadding = callback.getParentEnd()
    val direction = if (toIndex > fromIndex) 1 else -1
    var acceptableMatch: View? = null
    var i = fromIndex
    while (i != toIndex) {
      val childAt = callback.getChildAt(i)
      val decoratedStart = callback.getChildStart(childAt)
      val decoratedEnd = callback.getChildEnd(childAt)

      // The same BoundFlags object is refilled for every child, and only its flags field changes
      // between the preferred and acceptable tests.
      val boundFlags = second as BoundFlags
      boundFlags.parentStart = startAfterPadding
      boundFlags.parentEnd = endAfterPadding
      boundFlags.childStart = decoratedStart
      boundFlags.childEnd = decoratedEnd

      if (preferredFlags != 0) {
        boundFlags.flags = preferredFlags
        if (boundFlags.boundsMatch()) {
          return childAt
        }
      }
      if (acceptableFlags != 0) {
        boundFlags.flags = acceptableFlags
        if (boundFlags.boundsMatch()) {
          acceptableMatch = childAt
        }
      }
      i += direction
    }
    // Falls back to the last view that matched only the acceptable flags.
    return acceptableMatch
  }

  /**
   * Each argument is stored on the card, and CardView.a gets that inset plus the matching content
   * padding edge: a left inset of 4 with content left 8 passes 12.
   */
  fun setCardPadding(toLeft: Int, toTop: Int, toRight: Int, toBottom: Int) {
    val card = second as CardView
    card.d.set(toLeft, toTop, toRight, toBottom)
    val contentPadding: Rect = card.c
    CardView.a(
      card,
      toLeft + contentPadding.left,
      toTop + contentPadding.top,
      toRight + contentPadding.right,
      toBottom + contentPadding.bottom
    )
  }

  /**
   * Returns null both when no row exists and when long_value is NULL. The cursor is closed and the
   * query released in finally, even when reading throws.
   */
  fun getLongPreference(key: String): Long? {
    val query = RoomQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?")
    query.bindString(1, key)
    val database = first as WorkDatabase
    database.b()
    val cursor: Cursor = database.m(query)
    try {
      return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
    } finally {
      cursor.close()
      query.release()
    }
  }

  @Synchronized
  fun toMap(): Map<Any?, Any?> {
    // The first call copies the map in first into an unmodifiable snapshot cached in second. Later
    // changes to first do not show in it, and @Synchronized makes concurrent first calls share a
    // single snapshot.
    if (second == null) {
      second = Collections.unmodifiableMap(HashMap(first as HashMap<Any?, Any?>))
    }
    return second as Map<Any?, Any?>
  }

  override fun toString(): String {
    when (kind) {
      // Prints the simple class name of second followed by the entries in braces, with ", " only
      // between entries, as in Foo{a=1, b=2}. It throws if second is null.
      13 -> {
        val builder = StringBuilder(100)
        builder.append(second!!.javaClass.simpleName)
        builder.append('{')
        val entries = first as ArrayList<*>
        val size = entries.size
        for (i in 0 until size) {
          builder.append(entries[i])
          if (i < size - 1) {
            builder.append(", ")
          }
        }
        return builder.append('}').toString()
      }
      else -> return super.toString()
    }
  }

  fun insertRecord(entry: PreferenceEntry) {
    val database = first as WorkDatabase
    // The insert runs between c() and k(). k() sits in finally so it runs even when the insert
    // throws, while o() runs only after a successful insert.
    database.b()
    database.c()
    try {
      (second as PreferenceStore).insert(entry)
      database.o()
    } finally {
      database.k()
    }
  }

  /**
   * The queue yields ids in ascending order. Every id below the requested one is polled and its
   * event dropped, the requested id is polled if it is at the head, and its event is removed and
   * returned, or null if none was stored. For a queue of 3, 5 and 8 with a request for 5, event 3
   * is dropped, 5 is returned and 8 remains.
   */
  fun takeEventAtTime(touchEvent: TouchEvent): MotionEvent? {
    val eventId = touchEvent.motionEventId
    val events = first as LongSparseArray<MotionEvent?>
    val queue = second as PriorityQueue<Long>
    while (!queue.isEmpty() && queue.peek() < eventId) {
      events.remove(queue.poll()!!)
    }
    if (!queue.isEmpty() && queue.peek() == eventId) {
      queue.poll()
    }
    val event = events.get(eventId)
    events.remove(eventId)
    return event
  }

  /**
   * The lock is released before the channel is closed. An IOException from either step is logged
   * and ignored.
   */
  fun releaseLock() {
    try {
      (second as FileLock).release()
      (first as FileChannel).close()
    } catch (e: IOException) {
      Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
    }
  }

  /**
   * cachedTokenState, applicationName, anonymous and userInfos are required, and version defaults
   * to "2" when absent. JSONException, ArrayIndexOutOfBoundsException, IllegalArgumentException
   * and zzzh are caught, logged under the tag of the Logger in second, and turned into null.
   */
  fun fromJson(json: JSONObject): zzad? {
    val error: Exception = try {
      val cachedTokenState = json.getString("cachedTokenState")
      val applicationName = json.getString("applicationName")
      val anonymous = json.getBoolean("anonymous")
      var version = "2"
      val versionValue = json.optString("version", null)
      if (versionValue != null) {
        version = versionValue
      }
      val userInfos = json.getJSONArray("userInfos")
      val length = userInfos.length()
      // An empty userInfos array returns null without logging anything.
      if (length == 0) {
        return null
      }
      val users = ArrayList<zzz>(length)
      for (i in 0 until length) {
        users.add(zzz.i(userInfos.getString(i)))
      }
      val app = AppInstance.getInstance(applicationName)
      val user = zzad(app, users)
      // The token state is parsed only when the cached string is non-empty.
      if (!TextUtils.isEmpty(cachedTokenState)) {
        val tokenState = zzagl.zzb(cachedTokenState)
        D_2.i(tokenState)
        user.a_4 = tokenState
      }
      if (!anonymous) {
        user.z = false
      }
      user.y = version
      if (json.has("userMetadata")) {
        val metadata = zzaf.a(json.getJSONObject("userMetadata"))
        if (metadata != null) {
          user.A = metadata
        }
      }
      if (json.has("userMultiFactorInfo")) {
        val factors = json.getJSONArray("userMultiFactorInfo")
        if (factors != null) {
          val factorInfos = ArrayList<MultiFactorInfo?>()
          for (i in 0 until factors.length()) {
            val factor = JSONObject(factors.getString(i))
            // A factor id other than phone or totp adds a null entry, so list positions stay
            // aligned with the JSON array.
            val factorId = factor.optString("factorIdKey")
            factorInfos.add(
              if ("phone" == factorId) PhoneMultiFactorInfo.l(factor)
              else if (Objects.equals(factorId, "totp")) TotpMultiFactorInfo.l(factor)
              else null
            )
          }
          user.m(factorInfos)
        }
      }
      if (json.has("passkeyInfo")) {
        val passkeys = json.getJSONArray("passkeyInfo")
        if (passkeys != null) {
          val passkeyInfos = ArrayList<zzan>()
          for (i in 0 until passkeys.length()) {
            passkeyInfos.add(zzan.j(JSONObject(passkeys.getString(i))))
          }
          user.E = passkeyInfos
        }
      }
      return user
    } catch (e: JSONException) {
      e
    } catch (e: ArrayIndexOutOfBoundsException) {
      e
    } catch (e: IllegalArgumentException) {
      e
    } catch (e: zzzh) {
      e
    }
    Log.wtf((second as Logger).tag, error)
    return null
  }

  companion object {
    @JvmField var sharedInstance: MultiRoleHolder? = null

    @JvmStatic
    fun parseDeviceOrientations(instance: MultiRoleHolder, orientations: JSONArray): Int {
      var firstOrientationMask = 0
      var orientationsMask = 0
      outer@ for (i in 0 until orientations.length()) {
        val orientationStr = orientations.getString(i)
        for (orientation in IntEnums.values(4)) {
          val name = when (orientation) {
            1 -> "DeviceOrientation.portraitUp"
            2 -> "DeviceOrientation.portraitDown"
            3 -> "DeviceOrientation.landscapeLeft"
            4 -> "DeviceOrientation.landscapeRight"
            else -> throw NullPointerException()
          }
          if (name == orientationStr) {
            when (IntEnums.ordinal(orientation)) {
              0 -> orientationsMask = orientationsMask or 1
              1 -> orientationsMask = orientationsMask or 4
              2 -> orientationsMask = orientationsMask or 2
              3 -> orientationsMask = orientationsMask or 8
            }
            if (firstOrientationMask == 0) {
              firstOrientationMask = orientationsMask
            }
            continue@outer
          }
        }
        throw NoSuchFieldException("No such DeviceOrientation: $orientationStr")
      }

      // Every string either matches or throws, so a mask of 0 only arises from an empty array,
      // which returns -1.
      if (orientationsMask == 0) {
        return -1
      }

      when (orientationsMask) {
        1 -> return 1
        2 -> return 0
        // For these mixed masks the first listed orientation decides: if its bit is 4 and a later
        // string adds bit 2, the mask is 6 and the result is 9. If its bit is 1, no inner case
        // matches and control reaches the final return 1.
        3, 6, 7, 9, 12, 13, 14 -> {
          when (firstOrientationMask) {
            2 -> return 0
            4 -> return 9
            8 -> return 8
          }
        }
        4 -> return 9
        5 -> return 12
        8 -> return 8
        10 -> return 11
        11 -> return 2
        15 -> return 13
        else -> return 1
      }
      return 1
    }

    @JvmStatic
    @Throws(NoSuchFieldException::class, JSONException::class)
    fun parseSystemUiOverlays(instance: MultiRoleHolder, jsonOverlays: JSONArray): ArrayList<SystemUiOverlay> {
      val overlays = ArrayList<SystemUiOverlay>()
      for (i in 0 until jsonOverlays.length()) {
        val overlayStr = jsonOverlays.getString(i)
        var overlay: SystemUiOverlay? = null
        for (enumVal in SystemUiOverlay.values()) {
          if (enumVal.encodedName == overlayStr) {
            overlay = enumVal
            break
          }
        }
        if (overlay == null) throw NoSuchFieldException("No such SystemUiOverlay: " + overlayStr)
        when (overlay.ordinal) {
          0 -> overlays.add(SystemUiOverlay.TOP_OVERLAYS)
          1 -> overlays.add(SystemUiOverlay.BOTTOM_OVERLAYS)
        }
      }
      return overlays
    }

    @JvmStatic
    fun parseSystemUiMode(instance: MultiRoleHolder, mode: String?): Int {
      for (emode in IntEnums.values(4)) {
        val name = when (emode) {
          1 -> "SystemUiMode.leanBack"
          2 -> "SystemUiMode.immersive"
          3 -> "SystemUiMode.immersiveSticky"
          4 -> "SystemUiMode.edgeToEdge"
          else -> throw NullPointerException()
        }
        if (name == mode) {
          return when (IntEnums.ordinal(emode)) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> 4
          }
        }
      }
      throw NoSuchFieldException("No such SystemUiMode: $mode")
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun parseSystemBarStyle(instance: MultiRoleHolder, cfg: JSONObject): SystemChromeStyle {
      val statusBarColor: Int? = if (!cfg.isNull("statusBarColor")) {
        cfg.getInt("statusBarColor")
      } else {
        null
      }
      val statusBarIconBrightness: Int = if (!cfg.isNull("statusBarIconBrightness")) {
        Brightness.parse(cfg.getString("statusBarIconBrightness"))
      } else {
        0
      }
      val systemStatusBarContrastEnforced = if (!cfg.isNull("systemStatusBarContrastEnforced")) cfg.getBoolean("systemStatusBarContrastEnforced") else null
      val systemNavigationBarColor = if (!cfg.isNull("systemNavigationBarColor")) cfg.getInt("systemNavigationBarColor") else null
      val systemNavigationBarIconBrightness = if (!cfg.isNull("systemNavigationBarIconBrightness")) Brightness.parse(cfg.getString("systemNavigationBarIconBrightness")) else 0
      val systemNavigationBarDividerColor = if (!cfg.isNull("systemNavigationBarDividerColor")) cfg.getInt("systemNavigationBarDividerColor") else null
      val systemNavigationBarContrastEnforced = if (!cfg.isNull("systemNavigationBarContrastEnforced")) cfg.getBoolean("systemNavigationBarContrastEnforced") else null
      return SystemChromeStyle(statusBarColor, statusBarIconBrightness, systemStatusBarContrastEnforced, systemNavigationBarColor, systemNavigationBarIconBrightness, systemNavigationBarDividerColor, systemNavigationBarContrastEnforced)
    }

    @JvmStatic
    fun acquireCrossProcessLock(context: Context): MultiRoleHolder? {
      var channel: FileChannel? = null
      var lock: FileLock? = null
      try {
        val lockFile = File(context.filesDir, "generatefid.lock")
        channel = RandomAccessFile(lockFile, "rw").channel
        lock = channel.lock()
        return MultiRoleHolder(18, channel, lock)
      } catch (th: Throwable) {
        if (th !is IOException && th !is Error && th !is OverlappingFileLockException) throw th
        Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", th)
      }

      try { lock?.release() } catch (e: IOException) { }

      try { channel?.close() } catch (e: IOException) { }

      return null
    }

    @JvmStatic
    fun hashNode(node: Node, builder: HashBuilder) {
      if (node.isLeafNode()) {
        builder.startRange()
        builder.lastLeafPath = builder.currentPath
        (builder.currentHash as StringBuilder).append(node.getHashRepresentation(2))
        builder.rangeStarted = true
        val maxSize = builder.splitStrategy.maxSize

        val size = (builder.currentHash as StringBuilder).length
        if (size > maxSize) {
          val path = builder.resolvePath(builder.currentPath)
          if (!path.isEmpty()) {
            if (builder.resolvePath(builder.currentPath).getBack().equals(ChildKey.SPECIAL_KEY)) return
          }
          builder.endRange()
        }
      } else if (node.isEmpty()) {
        throw IllegalArgumentException("Can't calculate hash on empty node!")
      } else {
        if (node is ChildrenNode) {
          node.forEachChild(HashVisitor(builder), true)
        } else {
          throw IllegalStateException("Expected children node, but got: $node")
        }
      }
    }
  }
}
