/*
 * Shows the podcast that the activity-scoped PodcastViewModel holds as active: its title,
 * description, cover image (loaded into two image views) and a list of its episodes. When an
 * episode is tapped, the adapter calls onSelectedEpisode, which passes the episode to whichever
 * fragment in the activity implements onPodcastDetailsListener. In onViewCreated the view model
 * has to be fetched before the controls are filled, because both later steps read it. An app bar
 * offset listener scales the front image card as the header scrolls.
 */
package com.galrevio.pharmapedia.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.adapters.EpisodeListAdapter
import com.galrevio.pharmapedia.viewmodel.PodcastViewModel

/**
 * The class implements the adapter's listener so that the EpisodeListAdapter built in
 * setupControls can report episode taps back to it.
 */
class PodcastDetailsFragment : Fragment(), EpisodeListAdapter.EpisodeListAdapterListener {
    private lateinit var menuItem: MenuItem
    private lateinit var podcastViewModel: PodcastViewModel
    private lateinit var episodeListAdapter: EpisodeListAdapter
    private lateinit var feedImageView: ImageView
    private lateinit var feedImageViewBack: ImageView
    /**
     * The fragment of the activity that listens for episode taps (PodcastsMainFragment, which opened this one).
     */
    private val listener: onPodcastDetailsListener?
        get() = activity?.supportFragmentManager?.fragments
            ?.firstOrNull { it is onPodcastDetailsListener } as onPodcastDetailsListener?
    interface onPodcastDetailsListener {
        // Receives the tapped episode's view data, as forwarded from onSelectedEpisode.
        fun onShowEpisodePlayer(episodeViewData: PodcastViewModel.EpisodeViewData)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_podcast_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            (activity as AppCompatActivity)
                .setSupportActionBar(view.findViewById(R.id.toolbarpodcastsdetails))
        view.findViewById<Toolbar>(R.id.toolbarpodcastsdetails)?.setNavigationIcon(R.drawable.backarrowblack)

        feedImageView = view.findViewById(R.id.feedImageView)
        feedImageViewBack = view.findViewById(R.id.mainimageback)
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.podcastdetailappbar)
        // Runs on every offset change of the app bar and makes two new animators each time to set
        // the card's scale.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener{
                appBarLayout, verticalOffset ->
            val offsetAlpha = appBarLayout.y/appBarLayout.totalScrollRange
            val setScaleX = ObjectAnimator.ofFloat(view.findViewById<CardView>(R.id.cardviewfrontimage),
                "scaleX",
                1f+offsetAlpha)

            val setScaleY =  ObjectAnimator.ofFloat(view.findViewById<CardView>(R.id.cardviewfrontimage),
                "scaleY",
                1f + offsetAlpha)

            // With a duration of 0, each animator applies its end value at once, so the scale
            // follows the scroll without lagging behind it.
            setScaleX.setDuration(0).start()
            setScaleY.setDuration(0).start()
        })
        // Order matters: podcastViewModel is lateinit, and both updateControls and setupControls
        // read it.
        setupViewModel()
        updateControls()
        setupControls()
    }

    private fun setupViewModel() {
        activity?.let {
            // It is scoped to the activity, so this is the same instance in which the list
            // fragment stored the active podcast before opening this one.
            podcastViewModel = ViewModelProviders.of(requireActivity()).get(PodcastViewModel::class.java)
        }
    }

    private fun updateControls() {
        // With no active podcast nothing is filled in, and the views keep whatever their layout
        // gives them.
        val viewData = podcastViewModel.activePodcastViewData ?: return
        view?.findViewById<TextView>(R.id.feedTitleTextView)?.text = viewData.feedTitle
        view?.findViewById<TextView>(R.id.feedDescTextView)?.text = viewData.feedDesc
        activity?.let {
            // The same image URL is loaded into both the front and the back image views; each
            // request is tied to the activity through Glide.with.
            Glide.with(it).load(viewData.imageUrl).into(feedImageView)
        }

        activity?.let {
            Glide.with(it).load(viewData.imageUrl).into(feedImageViewBack)
        }
    }

    private fun setupControls() {
        // This lets a long description scroll inside its own TextView. The non-null assertions
        // hold here because this runs from onViewCreated, after the view exists.
        view?.findViewById<TextView>(R.id.feedDescTextView)!!.movementMethod = ScrollingMovementMethod()
        view?.findViewById<RecyclerView>(R.id.episodeRecyclerView)!!.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.episodeRecyclerView)!!.layoutManager = layoutManager
        // The episodes are null when there is no active podcast. Passing this as the listener
        // routes taps to onSelectedEpisode.
        episodeListAdapter = EpisodeListAdapter(
            podcastViewModel.activePodcastViewData?.episodes, this)
        view?.findViewById<RecyclerView>(R.id.episodeRecyclerView)!!.adapter = episodeListAdapter
    }

    override fun onSelectedEpisode(episodeViewData: PodcastViewModel.EpisodeViewData) {
        // The safe call drops the tap if no fragment in the activity implements the interface.
        listener?.onShowEpisodePlayer(episodeViewData)
    }
}
