/*
 * Hosts the podcast list and the navigation out of it. When its view is created, it gives the two
 * activity-scoped view models their repositories, runs a fixed "Pharmacy" search whose results
 * fill the list adapter, and schedules a recurring episode update job. Tapping a podcast loads its
 * feed through PodcastViewModel.getPodcast; on success it adds PodcastDetailsFragment to
 * podcastDetailsContainer, which reads the same view model's active podcast. That fragment calls
 * back onShowEpisodePlayer, which stores the episode and replaces the container's content with the
 * player fragment. Both transactions go on the back stack, so Back returns one step at a time.
 */
package com.galrevio.pharmapedia.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.Trigger
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.Service.EpisodeUpdateService
import com.galrevio.pharmapedia.Service.FeedService
import com.galrevio.pharmapedia.Service.ItunesService
import com.galrevio.pharmapedia.adapters.PodcastListAdapter
import com.galrevio.pharmapedia.db.PodPlayDatabase
import com.galrevio.pharmapedia.repository.ItunesRepo
import com.galrevio.pharmapedia.repository.PodcastRepo
import com.galrevio.pharmapedia.viewmodel.PodcastViewModel
import com.galrevio.pharmapedia.viewmodel.SearchViewModel

/**
 * It implements both listener interfaces: one for taps in its own podcast list, and one so that
 * PodcastDetailsFragment finds it among the activity's fragments.
 */
open class PodcastsMainFragment : Fragment()
    , PodcastListAdapter.PodcastListAdapterListener, PodcastDetailsFragment.onPodcastDetailsListener {
    private lateinit var searchViewModel: SearchViewModel
    private var recyclerView: RecyclerView? = null
    private lateinit var podcastListAdapter: PodcastListAdapter
    private lateinit var podcastViewModel: PodcastViewModel
    val TAG = javaClass.simpleName
    companion object {
        val TAG_DETAILS_FRAGMENT = "DetailsFragment"
        /**
         * This is the tag under which the recurring update job is registered with the dispatcher.
         */
        val TAG_EPISODE_UPDATE_JOB = "com.podcastapp.episodes"
        const val TAG_PLAYER_FRAGMENT = "PlayerFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_podcast_main, container, false)
        recyclerView = view?.findViewById(R.id.PodcastmainRecyclerView)
        val itunesService = ItunesService.instance
        searchViewModel = ViewModelProviders.of(requireActivity()).get(SearchViewModel::class.java)
        // The view models outlive this fragment's view, so each new view replaces their
        // repositories with fresh ones.
        searchViewModel.itunesRepo = ItunesRepo(itunesService)
        podcastViewModel = ViewModelProviders.of(requireActivity()).get(PodcastViewModel::class.java)
        val rssService = FeedService.instance
        val podcastDao = PodPlayDatabase.getInstance(requireContext()).podcastDao()
        podcastViewModel.podcastRepo = PodcastRepo(rssService, podcastDao)
        // The search callback writes into podcastListAdapter, so its results have to arrive after
        // the adapter is assigned further down in this method.
        podcastsdataview()
        // This runs each time the view is created.
        scheduleJobs()
        recyclerView?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireActivity())
        recyclerView?.layoutManager = layoutManager
        // The adapter starts with no data; setSearchData fills it once the search answers.
        podcastListAdapter = PodcastListAdapter(null,
            this, activity as AppCompatActivity)
        recyclerView?.adapter = podcastListAdapter

        return view
    }


    private fun podcastsdataview() {
            searchViewModel.searchPodcast("Pharmacy") { results ->
                podcastListAdapter.setSearchData(results)}
            }

    override fun onShowDetails(podcastSummaryViewData: SearchViewModel.PodcastSummaryViewData) {
        val feedUrl = podcastSummaryViewData.feedUrl
        // getPodcast hands back null when the feed could not be loaded, and feedUrl is kept so the
        // error dialog can name it.
        podcastViewModel.getPodcast(podcastSummaryViewData) { podcastFeed ->
            if (podcastFeed != null) {
                showDetailsFragment()
            } else {
                showError("Error loading feed $feedUrl")
            }
        }
    }
    private fun showDetailsFragment() {

        val detailsFragment = PodcastDetailsFragment()
        // It uses add rather than replace, so the list stays in place under the details fragment,
        // and the back stack entry lets Back remove it.
        activity?.supportFragmentManager?.beginTransaction()?.
        add(R.id.podcastDetailsContainer, detailsFragment,
            TAG_DETAILS_FRAGMENT)?.addToBackStack("DetailsFragment")?.commit()
    }

    private fun showError(message: String?) {
        AlertDialog.Builder(requireActivity()).setMessage(message)
            .setPositiveButton(getString(R.string.ok_button), null).create().show()
    }

    private fun scheduleJobs(){
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(activity))
        // Passed straight to setConstraints as the job's constraint flags: feed updates need a network.
        val constraints = Constraint.ON_ANY_NETWORK
        val myJob = dispatcher.newJobBuilder().apply {
            setService(EpisodeUpdateService::class.java)
            setTag(TAG_EPISODE_UPDATE_JOB)
            setRecurring(true)
            // The window is given in seconds, so each run is due between 60 and 70 minutes (3600
            // to 4200 seconds).
            setTrigger(Trigger.executionWindow(60*60, 70*60))
            // FOREVER keeps the job scheduled across device reboots.
            setLifetime(Lifetime.FOREVER)
            setConstraints(constraints)
        }.build()

        // mustSchedule throws if the dispatcher cannot schedule the job, unlike schedule, which
        // returns a result code.
        dispatcher.mustSchedule(myJob)
    }

    override fun onShowEpisodePlayer(episodeViewData: PodcastViewModel.EpisodeViewData) {
        // The episode is stored in the shared view model before the player transaction is started.
        podcastViewModel.activeEpisodeViewData = episodeViewData
        showPlayerFragment()
    }

    private fun createEpisodePlayerFragment(): EpisodePlayerFragment {
        // An existing player fragment is looked up by tag, so repeated taps reuse one instance
        // instead of creating a new one each time.
        val fragmentByTag = activity?.supportFragmentManager?.findFragmentByTag(TAG_PLAYER_FRAGMENT)
        var episodePlayerFragment = fragmentByTag as EpisodePlayerFragment?
        if(episodePlayerFragment != null) return  episodePlayerFragment
        episodePlayerFragment = EpisodePlayerFragment.newInstance()
        return episodePlayerFragment
    }

    private fun showPlayerFragment() {
        val episodePlayerFragment = createEpisodePlayerFragment()

        // Replace removes what is in podcastDetailsContainer, including the details fragment, and
        // the back stack entry brings it back when Back is pressed.
        activity?.supportFragmentManager?.beginTransaction()?.
        replace(
            R.id.podcastDetailsContainer, episodePlayerFragment,
            TAG_PLAYER_FRAGMENT)?.addToBackStack(TAG_PLAYER_FRAGMENT)?.
        commit()
    }

}
