/*
 * Collects trace events in memory and writes them to disk as JSON. Each startSync pushes a
 * SyncBlock that emits a begin event, and each finishSync pops the newest block and emits its end,
 * so nested spans close in reverse order. instantSync emits a single event. Every event is
 * appended to one TraceReporter through emitEvent. Instances are shared per file name through the
 * companion cache, and each public recording method returns early unless isEnable passes.
 */
package com.alibaba.wireless.trace

import android.os.Environment
import android.os.Process

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.FileUtil

import java.io.File
import java.util.Stack

class TimeLine(fileName: String) : EventEmitter {

    /**
     * Holds the open spans with the newest on top, so finishSync closes them last-in first-out.
     */
    private val blocks: Stack<Block>
    private var eventCounter: Int = 0
    private val traceReporter: TraceReporter
    private var outputFile: String

    init {

        blocks = Stack()

        traceReporter = TraceReporter()

        this.outputFile = fileName
    }

    fun startSync(name: String, args: Map<String, Any>? = null) {
        if (!isEnable()) {
            return
        }
        val block = SyncBlock(this, wrapEventName(name), args)
        block.startSync()
        blocks.push(block)
    }

    fun finishSync() {
        if (!isEnable()) {
            return
        }

        // A finishSync with no open span is ignored rather than throwing.
        if (!blocks.isEmpty()) {
            val block = blocks.pop()
            block?.finishSync()
        }
    }

    fun instantSync(name: String, args: Map<String, Any>? = null) {
        if (!isEnable()) {
            return
        }
        emitEvent(wrapEventName(name), null, TraceType.Instant.DEFAULT.type, args)
    }

    /**
     * record data into disk
     */
    @Throws(Exception::class)
    fun flush() {
        if (!isEnable()) {
            return
        }
        FileUtil.writeToFile(getOutputFile(), JSON.toJSONString(traceReporter))
    }

    override fun emitEvent(name: String, cat: String?, ph: String, args: Map<String, Any>?) {
        val event = TraceEvent()
        event.name = name
        // A null category becomes TimeLine. Both the blocks and instantSync pass null.
        event.cat = cat ?: "TimeLine"
        event.ph = ph
        event.args = args
        event.pid = Process.myPid().toLong()
        event.tid = Thread.currentThread().id
        // Microseconds, as the trace format expects; displayTimeUnit "ms" only affects display.
        event.ts = System.currentTimeMillis() * 1000

        traceReporter.traceEvents.add(event)
    }

    private fun isEnable(): Boolean {
        return false
    }

    private fun wrapEventName(name: String): String {
        return name
    }

    companion object {
        private var DEFAULT_FILE_NAME = "timeline.json"
        /**
         * Holds one TimeLine per file name. Both getters create the instance on first request and
         * return the cached one afterwards, synchronized on the companion.
         */
        val sCache = HashMap<String, TimeLine>()

        @JvmStatic
        @Synchronized
        fun get(): TimeLine {
            var timeLine = sCache[DEFAULT_FILE_NAME]
            if (timeLine == null) {
                timeLine = TimeLine(DEFAULT_FILE_NAME)
                sCache[DEFAULT_FILE_NAME] = timeLine
            }
            return timeLine
        }

        @JvmStatic
        @Synchronized
        operator fun get(fileName: String): TimeLine {
            var timeLine = sCache[fileName]
            if (timeLine == null) {
                timeLine = TimeLine(fileName)
                sCache[fileName] = timeLine
            }
            return timeLine
        }
    }

    private fun getOutputFile(): File {
        val ctx = AppUtil.getApplication()

        // Starts from the app's external cache dir but switches to the external storage root
        // whenever storage is mounted.
        var path: File? = ctx.externalCacheDir
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            path = Environment.getExternalStorageDirectory()
        }
        // With no directory yet, retries the external cache dir, and if that is also null, uses
        // the internal cache dir.
        return if (path == null) {
            val cacheDir = AppUtil.getApplication().externalCacheDir
            if (cacheDir != null) {
                File(cacheDir.absolutePath + File.separator + outputFile)
            } else {
                val internalCacheDir = AppUtil.getApplication().cacheDir
                File(internalCacheDir.absolutePath + File.separator + outputFile)
            }
        } else {
            File(path!!.absolutePath + File.separator + outputFile)
        }


    }

}
