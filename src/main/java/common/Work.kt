package common

/** Pending work, at most [capacity] items. */
class WorkQueue(capacity: Int) : java.util.concurrent.ArrayBlockingQueue<Runnable>(capacity)

/** Tracks an engine's work in progress. */
class WorkTracker
