/*
 * Runs the podcasts tab of MainActivity end to end against the server at PodcastStandIn.baseUrl,
 * covering the listing, opening a feed, error dialogs, playback and the periodic episode update
 * job. openPodcastsTab prepares the signed-in home screen the activity opens on, switches the
 * bottom navigation and waits for the first row. openDetails taps a row and waits for the details
 * fragment by its tag. Network, database and image answers come from other threads, so each check
 * first uses waitFor on a visible result rather than a single idle.
 */
package com.galrevio.pharmapedia.ui

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galrevio.pharmapedia.MainActivity
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.Service.EpisodeUpdateService
import com.galrevio.pharmapedia.model.Episode
import com.galrevio.pharmapedia.model.Podcast
import com.galrevio.pharmapedia.viewmodel.SearchViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowJobService
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PodcastsTest {
    /**
     * Reading baseUrl when the test is constructed starts the shared server, and sets its base-URL
     * property, before any screen is built.
     */
    private val base = PodcastStandIn.baseUrl

    private fun openPodcastsTab(): MainActivity {
        // The main screen opens on the home dashboard: it needs a signed-in user, and its progress bar
        // animates forever, so frames come only as the clock advances.
        ShadowChoreographer.setPaused(true)
        FirebaseDatabase.getInstance().reference.removeValue()
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("listener@example.com", null))
        // The test waits for sign-in to complete before building the activity, because the home
        // dashboard needs a user.
        waitFor { FirebaseAuth.getInstance().currentUser != null }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId fires the same selection that a tap on the bottom navigation
        // does.
        activity.findViewById<BottomNavigationView>(R.id.mainbottomnavigation).selectedItemId = R.id.navigation_podcasts
        // The call is null-safe because the list view exists only once the podcasts fragment has
        // created its view.
        waitFor { activity.findViewById<RecyclerView>(R.id.PodcastmainRecyclerView)?.findViewHolderForAdapterPosition(0) != null }
        return activity
    }

    private fun RecyclerView.rowText(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /**
     * A fragment can be found by its tag before its view exists, so it counts as shown only once
     * the view is there.
     */
    private fun MainActivity.shown(tag: String): Fragment? =
        supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.view != null }

    private fun openDetails(activity: MainActivity, position: Int): Fragment {
        val list = activity.findViewById<RecyclerView>(R.id.PodcastmainRecyclerView)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitFor { activity.shown(PodcastsMainFragment.TAG_DETAILS_FRAGMENT) != null }
        return activity.shown(PodcastsMainFragment.TAG_DETAILS_FRAGMENT)!!
    }

    @Test
    fun podcastsTabListsTheStandInsPharmacyPodcasts() {
        val list = openPodcastsTab().findViewById<RecyclerView>(R.id.PodcastmainRecyclerView)
        assertEquals(
            listOf("Pharmacy Practice Pearls", "Clinical Pharmacy Rounds", "The Pharmacy Student Hour"),
            (0 until list.adapter!!.itemCount).map { list.rowText(it, R.id.podcastNameTextView) })
    }

    @Test
    fun tapShowsTheFeedAndAnUnloadableFeedShowsAnError() {
        val activity = openPodcastsTab()
        // Position 1 is the second podcast in the list checked by the previous test.
        val details = openDetails(activity, 1).requireView()
        assertEquals("Clinical Pharmacy Rounds", details.findViewById<TextView>(R.id.feedTitleTextView).text.toString())
        assertEquals("Case discussions from the hospital ward.", details.findViewById<TextView>(R.id.feedDescTextView).text.toString())
        val episodes = details.findViewById<RecyclerView>(R.id.episodeRecyclerView)
        // The test waits for both episode rows and the feed image, because they load separately.
        waitFor { episodes.findViewHolderForAdapterPosition(1) != null && details.findViewById<ImageView>(R.id.feedImageView).drawable != null }
        assertEquals(listOf("Anticoagulation on admission", "Antibiotic stewardship basics"),
            (0..1).map { episodes.rowText(it, R.id.episodeTitleTextView) })

        val main = activity.supportFragmentManager.fragments.filterIsInstance<PodcastsMainFragment>().single()
        // The fragment's handler is called directly with a feed path the server does not serve.
        // The dialog message must include that URL.
        main.onShowDetails(SearchViewModel.PodcastSummaryViewData(feedUrl = "$base/feeds/missing.xml"))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Error loading feed $base/feeds/missing.xml",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())

        ShadowDialog.getLatestDialog().dismiss()
        // A null feedUrl also gives the error dialog, with the text "null" in its message.
        main.onShowDetails(SearchViewModel.PodcastSummaryViewData(feedUrl = null))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Error loading feed null",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun episodeTapOpensThePlayerWhichPlaysAndPauses() {
        // ShadowMediaPlayer needs media info for a data source before it can play it. This
        // registers the episode's media URL with a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$base/media/pearls-3.mp3"), ShadowMediaPlayer.MediaInfo(60000, 0))
        val activity = openPodcastsTab()
        val episodes = openDetails(activity, 0).requireView().findViewById<RecyclerView>(R.id.episodeRecyclerView)
        waitFor { episodes.findViewHolderForAdapterPosition(0) != null }
        episodes.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { activity.shown(PodcastsMainFragment.TAG_PLAYER_FRAGMENT) != null }
        val player = activity.shown(PodcastsMainFragment.TAG_PLAYER_FRAGMENT) as EpisodePlayerFragment
        assertEquals("Counselling on inhaler technique",
            player.requireView().findViewById<TextView>(R.id.episodeTitleTextView).text.toString())

        val button = player.requireView().findViewById<ImageButton>(R.id.playToggleButton)
        button.performClick()
        // Playback starts asynchronously, so the test waits for it. Pausing is checked right after
        // the second click.
        waitFor { player.mediaPlayer?.isPlaying == true }
        button.performClick()
        assertFalse(player.mediaPlayer!!.isPlaying)
    }

    @Test
    fun updateJobIsScheduledAndStoresTheEpisodeAFeedGained() {
        openPodcastsTab()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // single() fails unless opening the tab left exactly one pending job.
        val job = context.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(EpisodeUpdateService::class.java.name, job.service.className)
        assertTrue(job.isPeriodic && job.isPersisted && !job.isRequireCharging && job.networkType == JobInfo.NETWORK_TYPE_ANY)
        // The job runs every 70 minutes with a 10-minute flex window.
        assertEquals(70 * 60 * 1000L, job.intervalMillis)
        assertEquals(10 * 60 * 1000L, job.flexMillis)

        // A stored podcast that has only the older of its feed's two episodes.
        val feedUrl = "$base/feeds/student-hour.xml"
        // insertPodcast returns the generated id. Both the stored episode's podcastId and the
        // final loadEpisodes call use that id.
        val podcastId = withDao { dao ->
            val id = dao.insertPodcast(Podcast(feedUrl = feedUrl, feedTitle = "The Pharmacy Student Hour"))
            dao.insertEpisode(Episode(guid = "student-1", podcastId = id, title = "Learning the drug classes"))
            id
        }

        // Run the job as the system would.
        val service = Robolectric.buildService(EpisodeUpdateService::class.java).create().get()
        // The parameters carry the scheduled job's id and extras; the remaining arguments are
        // null, zero or false.
        val params = JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null)
        // onStartJob returning true means the work carries on after the call, so the test then
        // waits for the job to be marked finished.
        assertTrue(service.onStartJob(params))
        waitFor { Shadow.extract<ShadowJobService>(service).isJobFinished }
        // The guids are sorted because storage order is not part of the check. Exactly student-1
        // and student-2 means the update added the missing episode without duplicating the older
        // one.
        assertEquals(listOf("student-1", "student-2"), withDao { it.loadEpisodes(podcastId) }.map { it.guid }.sorted())
    }
}
