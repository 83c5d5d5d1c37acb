/*
 * Routes log entries through a tree of loggers: each convenience method builds a LogEntry with one
 * tag, a level and a data map, then calls log. log drops entries below minLevel, runs an entry
 * that carries an aggregation key through a DispatchTask on scheduler, and sends any other entry
 * straight to dispatch. dispatch hands the entry to every registered handler in insertion order,
 * then forwards it to parent's log, where the parent's own level check and key routing apply
 * again. Entries can be built with the fluent with* methods before logging, and setting a key
 * through withAggregation is what changes their route.
 */
package ir.dorravo.core.logging

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import ir.dorravo.core.Duration
import ir.dorravo.utils.log.LogLevel
import ir.dorravo.utils.log.LogLevel.DEBUG
import ir.dorravo.utils.log.LogLevel.ERROR
import ir.dorravo.utils.log.LogLevel.INFO
import ir.dorravo.utils.log.LogLevel.TRACE
import ir.dorravo.utils.log.LogLevel.WARN
import ir.dorravo.utils.log.LogLevel.WTF
import java.util.Calendar

open class Logger(val parent: Logger? = null, levelFilter: LogLevel = LogLevel.INFO) {
    val filters: MutableMap<String, m.a.a.i.a<Boolean>> = mutableMapOf()
    var minLevel: LogLevel = levelFilter
    val pendingEntries: MutableMap<String, MutableList<LogEntry>> = mutableMapOf()
    /**
     * Defaults to RxJava's computation scheduler; assign another to choose where keyed entries are
     * submitted.
     */
    var scheduler: Scheduler = Schedulers.computation()
    val handlers = arrayListOf<LogHandler>()

    /**
     * Vararg pairs become the data map, and a repeated key keeps its last value, so logInfo("net",
     * "x", "a" to 1, "a" to 2) logs data {a=2}.
     */
    fun logInfo(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogEntry(message, mutableSetOf(tag), INFO, data = data.toList().toMap()))

    fun logTrace(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogEntry(message, mutableSetOf(tag), TRACE, data = data.toList().toMap()))

    fun logDebug(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogEntry(message, mutableSetOf(tag), DEBUG, data = data.toList().toMap()))

    fun logWarning(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogEntry(message, mutableSetOf(tag), WARN, data = data.toList().toMap()))

    fun logError(tag: String, message: String, vararg data: Pair<String, Any?>) =
        log(LogEntry(message, mutableSetOf(tag), ERROR, data = data.toList().toMap()))

    fun logWarningWithThrowable(tag: String, message: String, t: Throwable?, vararg data: Pair<String, Any?>) =
        log(LogEntry(message, mutableSetOf(tag), WARN, throwable = t, data = data.toList().toMap()))

    fun logErrorWithThrowable(tag: String, message: String, t: Throwable?, vararg data: Pair<String, Any?>) =
        log(LogEntry(message, mutableSetOf(tag), ERROR, throwable = t, data = data.toList().toMap()))

    /**
     * No message is passed, so the entry keeps the default empty-string message and the throwable
     * carries its content.
     */
    fun logException(tag: String, t: Throwable?, vararg data: Pair<String, Any?>) =
        log(LogEntry(tags = mutableSetOf(tag), level = ERROR, throwable = t, data = data.toList().toMap()))

    fun logWtf(tag: String, t: Throwable?, vararg data: Pair<String, Any?>) =
        log(LogEntry(tags = mutableSetOf(tag), level = WTF, throwable = t, data = data.toList().toMap()))

    /**
     * Returns an entry that is not yet logged; fill it with the with* methods and pass it to log
     * yourself.
     */
    fun createWarningEntry() = LogEntry(level = WARN)

    fun createErrorEntry() = LogEntry(level = ERROR)

    /**
     * Synchronized on this logger, so concurrent callers go through the level check and routing
     * one at a time; when dispatch runs from here, the parent's log is entered while this lock is
     * still held.
     */
    @Synchronized
    fun log(entry: LogEntry) {
        if (entry.level < minLevel) return
        // Entries with an aggregation key are handed to the scheduler instead of being dispatched directly
        entry.key.let { key ->
            if (key != null) {
                scheduler.scheduleDirect(DispatchTask(this, entry))
            } else {
                dispatch(entry)
            }
        }
    }

    fun dispatch(entry: LogEntry) {
        // Checked again because dispatch is public and can be called without passing through log,
        // or after minLevel has changed.
        if (entry.level < minLevel) return
        handlers.forEach { it.onLog(entry) }
        // The parent applies its own minLevel, and because the entry's key is still set, a keyed
        // entry is scheduled again on the parent's scheduler.
        parent?.log(entry)
    }

    open class LogEntry(
        var message: String? = "",
        val tags: MutableSet<String> = mutableSetOf(),
        val level: LogLevel,
        var throwable: Throwable? = null,
        var alternateLevel: LogLevel? = null,
        var data: Map<String, Any?> = emptyMap()
    ) {
        var key: String? = null
        var timestamp: Long? = null
        var aggregator: ((AggregateLogEntry) -> Unit)? = null

        open fun withMessage(value: String): LogEntry {
            message = value
            return this
        }

        init {
            Calendar.getInstance().time
        }

        /**
         * Marks this entry for aggregation under [key].
         */
        open fun withAggregation(key: String, time: Duration, aggregator: (AggregateLogEntry) -> Unit): LogEntry {
            // A non-null key is what makes log send this entry to the scheduler instead of
            // dispatching it.
            this.key = key
            // Holds the aggregation window's length in milliseconds, not a clock time.
            timestamp = time.toMillis()
            this.aggregator = aggregator
            return this
        }

        open fun withData(key: String, value: Any?): LogEntry = apply {
            // A read-only map, such as the default empty one, is copied into a mutable map once;
            // later calls put into that same copy.
            if (data !is MutableMap<*, *>) {
                data = data.toMutableMap()
            }
            (data as MutableMap<String, Any?>).put(key, value)
        }

        fun withThrowable(value: Throwable) = apply {
            this.throwable = value
        }

        fun withTags(vararg values: String) = apply {
            this.tags.addAll(values)
        }
    }

    /**
     * Data is not passed to the superclass, so an aggregate starts with an empty data map; logs is
     * carried alongside the usual entry fields.
     */
    class AggregateLogEntry(val logs: List<LogEntry>, s: String?, tags: MutableSet<String>, level: LogLevel, t: Throwable?, alt: LogLevel?) :
        LogEntry(s, tags, level, t, alt) {
        /**
         * Returning this unchanged leaves key as it was, so an aggregate whose key was never set
         * is dispatched directly by log rather than scheduled.
         */
        override fun withAggregation(key: String, time: Duration, aggregator: (AggregateLogEntry) -> Unit): LogEntry = this
    }
}
