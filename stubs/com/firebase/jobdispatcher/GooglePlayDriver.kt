// Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (Firebase JobDispatcher, not served here):
// instead of Google Play services it hands each job to Android's own JobScheduler.
package com.firebase.jobdispatcher

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

class GooglePlayDriver(context: Context?) {
    private val context = context!!.applicationContext

    /** Maps the job onto a JobInfo (id from the tag, so a tag keeps a single job) and schedules it. */
    fun schedule(job: Job): Boolean {
        // Tags with equal hashCode share one id here, so one job replaces the other.
        val builder = JobInfo.Builder(job.tag.hashCode(), ComponentName(context, job.service!!))
            .setPersisted(job.lifetime == Lifetime.FOREVER)
        val window = job.trigger
        if (window != null && job.recurring) {
            // Periodic, running in the last (end - start) seconds of every period of end seconds.
            builder.setPeriodic(window.windowEnd * 1000L, (window.windowEnd - window.windowStart) * 1000L)
        }
        if (job.constraints and Constraint.ON_ANY_NETWORK != 0) builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        return scheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS
    }
}
