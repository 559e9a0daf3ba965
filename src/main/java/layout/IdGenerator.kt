package layout

/** Generates track ids: [firstId], then each next one [increment] further on. */
class IdGenerator(private val firstId: Int, private val increment: Int) {
  /**
   * Int.MIN_VALUE marks "no id yet".
   */
  var trackId = Int.MIN_VALUE
    private set

  val formatId: String
    get() = trackId.toString()

  fun generateNewId() {
    // IdGenerator(100, 1) yields 100, then 101.
    trackId = if (trackId == Int.MIN_VALUE) firstId else trackId + increment
  }

  fun checkInitialized() {
    check(trackId != Int.MIN_VALUE) { "generateNewId() must be called before retrieving ids" }
  }
}
