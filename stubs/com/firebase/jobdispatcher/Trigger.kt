// Stand-in for com.firebase.jobdispatcher.Trigger (Firebase JobDispatcher, not served here): the
// execution window, in seconds, in which a job should run.
package com.firebase.jobdispatcher

object Trigger {
    class ExecutionWindow(val windowStart: Int, val windowEnd: Int)

    fun executionWindow(windowStart: Int, windowEnd: Int) = ExecutionWindow(windowStart, windowEnd)
}
