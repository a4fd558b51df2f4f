/*
 * Shows podcast search results as podcast_item rows, starting from a possibly null list that
 * counts as empty. setSearchData replaces the whole list and rebinds every row. Each holder keeps
 * the result it was last bound to, and its click listener, set once at creation, passes that
 * result on for details.
 */
package com.galrevio.pharmapedia.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.viewmodel.SearchViewModel

/**
 * Rows of podcast search results; a tap asks the listener to show that podcast's details.
 */
class PodcastListAdapter(
    private var podcastSummaryViewList: List<SearchViewModel.PodcastSummaryViewData>?,
    private val podcastListAdapterListener: PodcastListAdapterListener,
    private val parentActivity: Activity) : RecyclerView.Adapter<PodcastListAdapter.ViewHolder>() {

    interface PodcastListAdapterListener {
        fun onShowDetails(podcastSummaryViewData: SearchViewModel.PodcastSummaryViewData)
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Stays null until the first bind, so a tap on a holder that was never bound is ignored.
         */
        var podcastSummaryViewData: SearchViewModel.PodcastSummaryViewData? = null
        val nameTextView: TextView = v.findViewById(R.id.podcastNameTextView)
        val lastUpdatedTextView: TextView = v.findViewById(R.id.podcastLastUpdatedTextView)
        val podcastImageView: ImageView = v.findViewById(R.id.podcastImage)

        init {
            v.setOnClickListener {
                podcastSummaryViewData?.let { podcastListAdapterListener.onShowDetails(it) }
            }
        }
    }

    fun setSearchData(podcastSummaryViewData: List<SearchViewModel.PodcastSummaryViewData>) {
        podcastSummaryViewList = podcastSummaryViewData
        // Refreshes every row rather than sending item-level change events, so all rows rebind
        // even when only one result changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.podcast_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val searchView = podcastSummaryViewList?.get(position) ?: return
        holder.podcastSummaryViewData = searchView
        holder.nameTextView.text = searchView.name
        holder.lastUpdatedTextView.text = searchView.lastUpdated
        // Glide ties the load to the activity's lifecycle, so requests pause and stop along with
        // it.
        Glide.with(parentActivity).load(searchView.imageUrl).into(holder.podcastImageView)
    }

    override fun getItemCount(): Int = podcastSummaryViewList?.size ?: 0
}
