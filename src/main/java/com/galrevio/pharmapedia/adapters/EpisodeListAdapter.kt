/*
 * Binds a nullable list of EpisodeViewData into episode_item rows, and a null list counts as zero
 * rows. Each holder remembers the episode it was last bound to. Its click listener is set once at
 * creation and forwards that remembered episode, so a recycled row reports the episode it shows
 * now.
 */
package com.galrevio.pharmapedia.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.util.DateUtils
import com.galrevio.pharmapedia.viewmodel.PodcastViewModel

/**
 * Rows of a podcast's episodes; a tap hands the episode to the listener.
 */
class EpisodeListAdapter(
    private var episodeViewList: List<PodcastViewModel.EpisodeViewData>?,
    private val episodeListAdapterListener: EpisodeListAdapterListener) :
    RecyclerView.Adapter<EpisodeListAdapter.ViewHolder>() {

    interface EpisodeListAdapterListener {
        fun onSelectedEpisode(episodeViewData: PodcastViewModel.EpisodeViewData)
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var episodeViewData: PodcastViewModel.EpisodeViewData? = null
        val titleTextView: TextView = v.findViewById(R.id.episodeTitleTextView)
        val descTextView: TextView = v.findViewById(R.id.episodeDescTextView)
        val durationTextView: TextView = v.findViewById(R.id.episodeDurationTextView)
        val releaseDateTextView: TextView = v.findViewById(R.id.episodeReleaseDateTextView)

        init {
            v.setOnClickListener {
                // A holder that has never been bound reports nothing.
                episodeViewData?.let { episodeListAdapterListener.onSelectedEpisode(it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.episode_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val episodeView = episodeViewList?.get(position) ?: return
        holder.episodeViewData = episodeView
        holder.titleTextView.text = episodeView.title
        // The description is rendered as HTML, so feed markup appears as styled text. A null
        // description becomes an empty string.
        holder.descTextView.text = HtmlCompat.fromHtml(episodeView.description ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        holder.durationTextView.text = episodeView.duration
        // Formatted by DateUtils.dateToShortDate. With no date the text is set to null, which
        // clears whatever a recycled row showed before.
        holder.releaseDateTextView.text = episodeView.releaseDate?.let { DateUtils.dateToShortDate(it) }
    }

    override fun getItemCount(): Int = episodeViewList?.size ?: 0
}
