/*
 * Reads the active episode from the PodcastViewModel shared with the host activity and fills the
 * title, date and HTML description. The button works as a three-way toggle. The first tap creates
 * a MediaPlayer and prepares it asynchronously; later taps pause or resume it. The player is
 * released with the view, so a new view starts from no player.
 */
package com.galrevio.pharmapedia.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.util.DateUtils
import com.galrevio.pharmapedia.viewmodel.PodcastViewModel

/**
 * Shows the episode held as active in the activity-scoped PodcastViewModel and streams its media URL;
 * the button toggles play and pause.
 */
class EpisodePlayerFragment : Fragment() {
    private lateinit var podcastViewModel: PodcastViewModel
    private lateinit var playToggleButton: ImageButton
    /**
     * Null before the first tap and again after onDestroyView. The toggle reads null as nothing
     * created yet.
     */
    internal var mediaPlayer: MediaPlayer? = null

    companion object {
        fun newInstance(): EpisodePlayerFragment = EpisodePlayerFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_episode_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope lets this fragment see the episode chosen on another screen of the same
        // activity.
        podcastViewModel = ViewModelProviders.of(requireActivity()).get(PodcastViewModel::class.java)
        val episode = podcastViewModel.activeEpisodeViewData
        view.findViewById<TextView>(R.id.episodeTitleTextView).text = episode?.title
        // A missing date leaves the field empty.
        view.findViewById<TextView>(R.id.episodeDateTextView).text = episode?.releaseDate?.let { DateUtils.dateToShortDate(it) }
        view.findViewById<TextView>(R.id.episodeDescTextView).text =
            HtmlCompat.fromHtml(episode?.description ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        playToggleButton = view.findViewById(R.id.playToggleButton)
        playToggleButton.setOnClickListener { togglePlayPause() }
    }

    private fun togglePlayPause() {
        val player = mediaPlayer
        when {
            player == null -> startPlaying()
            player.isPlaying -> {
                player.pause()
                playToggleButton.setImageResource(R.drawable.playbutton)
            }
            else -> {
                player.start()
                playToggleButton.setImageResource(R.drawable.pausebutton)
            }
        }
    }

    /** Streams the episode: prepares asynchronously and starts once the stream is ready. */
    private fun startPlaying() {
        // Without an active episode or media URL the tap does nothing, and mediaPlayer stays null.
        val mediaUrl = podcastViewModel.activeEpisodeViewData?.mediaUrl ?: return
        val player = MediaPlayer()
        // Stored before preparing, so onDestroyView can release it even while it is still
        // preparing.
        mediaPlayer = player
        player.setDataSource(mediaUrl)
        player.setOnPreparedListener {
            it.start()
            playToggleButton.setImageResource(R.drawable.pausebutton)
        }
        // Returns at once. The prepared listener above starts playback and swaps the icon to
        // pause.
        player.prepareAsync()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release frees the player's resources, and nulling lets the next view start with a fresh
        // player.
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
