// Stand-in for com.firebase.jobdispatcher.Job, Job.Builder, Lifetime and Constraint (Firebase
// JobDispatcher, not served here): the description of a job that GooglePlayDriver schedules.
package com.firebase.jobdispatcher

class Job private constructor(
    val service: Class<out JobService>?,
    val tag: String,
    val recurring: Boolean,
    val trigger: Trigger.ExecutionWindow?,
    val lifetime: Int,
    val constraints: Int
) {
    class Builder {
        private var service: Class<out JobService>? = null
        private var tag = ""
        private var recurring = false
        private var trigger: Trigger.ExecutionWindow? = null
        private var lifetime = 0
        private var constraints = 0

        fun setService(service: Class<out JobService>) = apply { this.service = service }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun setRecurring(recurring: Boolean) = apply { this.recurring = recurring }
        fun setTrigger(trigger: Trigger.ExecutionWindow) = apply { this.trigger = trigger }
        fun setLifetime(lifetime: Int) = apply { this.lifetime = lifetime }
        fun setConstraints(vararg constraints: Int) = apply { this.constraints = constraints.fold(0) { all, c -> all or c } }
        /**
         * This build checks nothing and lets an unset service or empty tag through, unlike the
         * library's builder, which validates the job and throws.
         */
        fun build() = Job(service, tag, recurring, trigger, lifetime, constraints)
    }
}

object Lifetime {
    const val FOREVER = 2
}

object Constraint {
    const val ON_ANY_NETWORK = 2
}
