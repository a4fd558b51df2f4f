package com.galrevio.pharmapedia.Service

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.galrevio.pharmapedia.db.PodPlayDatabase
import com.galrevio.pharmapedia.repository.PodcastRepo

/**
 * The recurring episode-update job: refreshes every stored podcast from its feed, stores the new
 * episodes, then finishes the job.
 */
class EpisodeUpdateService : JobService() {

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        val podcastRepo = PodcastRepo(FeedService.instance, PodPlayDatabase.getInstance(this).podcastDao())
        podcastRepo.updatePodcastEpisodes {
            // False means the job is done and needs no retry.
            jobFinished(jobParameters, false)
        }
        // The work goes on in the background; jobFinished reports its end.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // True asks for the job to be rescheduled when it is stopped before jobFinished.
        return true
    }
}
