// Stand-in for com.firebase.jobdispatcher.JobService and JobParameters (Firebase JobDispatcher, not
// served here): an android.app.job.JobService underneath, so Android's JobScheduler runs the app's job.
package com.firebase.jobdispatcher

abstract class JobService : android.app.job.JobService() {
    abstract fun onStartJob(job: JobParameters): Boolean
    abstract fun onStopJob(job: JobParameters): Boolean

    final override fun onStartJob(params: android.app.job.JobParameters) = onStartJob(JobParameters(params))
    final override fun onStopJob(params: android.app.job.JobParameters) = onStopJob(JobParameters(params))

    fun jobFinished(job: JobParameters, needsReschedule: Boolean) = jobFinished(job.platformParameters, needsReschedule)
}

class JobParameters(val platformParameters: android.app.job.JobParameters)
