// Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher (Firebase JobDispatcher, not served here):
// builds jobs and hands them to its driver, which schedules them with Android's JobScheduler.
package com.firebase.jobdispatcher

class FirebaseJobDispatcher(private val driver: GooglePlayDriver) {

    class ScheduleFailedException(message: String) : RuntimeException(message)

    fun newJobBuilder(): Job.Builder = Job.Builder()

    /** Schedules the job, throwing ScheduleFailedException when the scheduler refuses it. */
    fun mustSchedule(job: Job) {
        if (!driver.schedule(job)) throw ScheduleFailedException("Could not schedule job ${job.tag}")
    }
}
