/*
 * Shows a list of lung-sound clips, where each row has a play/pause button, a seek bar and an info
 * button that opens a text description. The fragment builds a list of raw audio resources and
 * passes it to an inner adapter. The adapter owns one MediaPlayer shared by every row and records
 * which position and which holder are playing. A tap either toggles the loaded clip or releases it
 * and starts the tapped one. While playback runs, a Handler message repeats every 100 ms to move
 * the seek bar. Completion, recycling and the fragment's onPause all reset the playing row to its
 * idle look.
 */
package com.galrevio.pharmapedia

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FragmentLungs : Fragment() {
    /**
     * Set in onCreateView and dereferenced with !! in onPause, so onPause assumes the view was
     * created first.
     */
    private var audioItemAdapter: AudioItemAdapter? = null
    /**
     * The what code for the seek-bar refresh message; the senders and handleMessage only need to
     * agree on this value.
     */
    private val MSG_UPDATE_SEEK_BAR = 1845
    /**
     * Row titles, read by adapter position and turned into text with toString in onBindViewHolder.
     */
    var soundNames: ArrayList<*> = arrayListOf("Bronchial", "Bronchovesicular",
        "Crackle", "Normal Breathing", "Tracheal", "Vesicular", "Wheezing","Stridor")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_test_lungs, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv1)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // One entry per title in soundNames, in the same order; getItemCount follows this list,
        // so adding a sound needs a matching title.
        val audioItems = ArrayList<AudioItem>()
        audioItems.add(AudioItem(R.raw.bronchialsound))
        audioItems.add(AudioItem(R.raw.bronchovesicularsounds))
        audioItems.add(AudioItem(R.raw.crackle))
        audioItems.add(AudioItem(R.raw.normalbreathing))
        audioItems.add(AudioItem(R.raw.trachea))
        audioItems.add(AudioItem(R.raw.vesicularbreathing))
        audioItems.add(AudioItem(R.raw.wheezing))
        audioItems.add(AudioItem(R.raw.stridor))
        // Kept in a field so that onPause can reach the player through stopPlayer.
        audioItemAdapter = AudioItemAdapter(audioItems)
        recyclerView.adapter = audioItemAdapter
        return view
    }
    override fun onPause() {
        super.onPause()
        // Releases any loaded clip when the fragment pauses, so audio does not play on after it
        // leaves the foreground.
        audioItemAdapter!!.stopPlayer()
    }
    /**
     * Holds only a raw resource id; the row title comes from soundNames at the same index.
     */
    private class AudioItem(val audioResId: Int)
    /**
     * Inner, so it can use soundNames, MSG_UPDATE_SEEK_BAR and activity; it is also the
     * Handler.Callback for its own uiUpdateHandler.
     */
    private inner class AudioItemAdapter(private val audioItems: List<AudioItem>) : RecyclerView.Adapter<AudioItemAdapter.AudioItemsViewHolder>(), Handler.Callback {
        /**
         * At most one player exists at a time; it is null when nothing is loaded.
         */
        private var mediaPlayer: MediaPlayer? = null
        /**
         * The holder that shows the loaded clip; it becomes null when that row is recycled while
         * audio goes on, and it is set again when the row is bound.
         */
        private var playingHolder: AudioItemsViewHolder? = null
        /**
         * -1 means no clip is loaded, and it never equals a real position, so no row matches it.
         */
        private var playingPosition = -1
        /**
         * Created without a Looper, so messages run on the thread that builds the adapter, which
         * is the one calling onCreateView.
         */
        private val uiUpdateHandler = Handler(this)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemsViewHolder {
            return AudioItemsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell, parent, false))
        }
        override fun onBindViewHolder(holder: AudioItemsViewHolder, position: Int) {
            // A rebound playing row becomes playingHolder again and takes its state from the
            // player; every other row is reset so a reused view shows no stale progress.
            if (position == playingPosition) {
                playingHolder = holder
                // Dereferences mediaPlayer, so it relies on a player existing whenever
                // playingPosition is not -1.
                updatePlayingView()
            } else updateNonPlayingView(holder)
            // Throws if audioItems holds more entries than soundNames.
            holder.tvIndex.text = soundNames[position].toString()
            // Looked up as nullable; a row layout without the info view gets no listener.
            val btnInfo = holder.itemView.findViewById<ImageView?>(R.id.infobutton)
            if (btnInfo != null) {
                // The lambda captures the position of this bind; a later bind replaces the
                // listener with one for the new position.
                btnInfo.setOnClickListener {
                    // Each position opens the description for the sound at the same index in
                    // soundNames; positions with no branch show nothing.
                    if (position == 0) {
                        // Needs the host activity; the !! throws if the fragment is no longer
                        // attached when the button is tapped.
                        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                        builder.setTitle("Bronchial sounds")
                        builder.setMessage("Bronchial sounds (also called tubular sounds) normally arise from the tracheobronchial tree and vesicular sounds normally arise from the finer lung parenchyma. \n\nA Loud, harsh, and high pitched bronchial sounds are typically heard over the trachea or at the right apex and are predominantly heard during expiration.")
                        // The handler is empty because the dialog closes itself when its button is
                        // pressed.
                        builder.setPositiveButton("Close") { _, _ ->
                        }
                        val alertDialog = builder.create()
                        // A tap outside the dialog closes it as well.
                        alertDialog.setCanceledOnTouchOutside(true)
                        alertDialog.show()
                    }
                    if (position == 1) {
                        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                        builder.setTitle("Bronchovesicular sounds")
                        builder.setMessage("Bronchovesicular sounds are heard in the posterior chest between the scapulae and in the center part of the anterior chest. \n\nBronchovesicular sounds are softer than bronchial sounds, but have a tubular quality and these are about equal during inspiration and expiration. \n\nDifferences in pitch and intensity are often more easily detected during expiration.")
                        builder.setPositiveButton("Close") { _, _ ->
                        }
                        val alertDialog = builder.create()
                        alertDialog.setCanceledOnTouchOutside(true)
                        alertDialog.show()
                    }
                    if (position == 2) {
                        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                        builder.setTitle("Crackle")
                        builder.setMessage("Crackles are also known as alveolar rales and are the sounds heard in a lung field that has fluid in the small airways. The sound crackles create are fine, short, high-pitched, intermittently crackling sounds. The cause of crackles can be from air passing through fluid, pus or mucus.")
                        builder.setPositiveButton("Close") { _, _ ->
                        }
                        val alertDialog = builder.create()
                        alertDialog.setCanceledOnTouchOutside(true)
                        alertDialog.show()
                    }
                    if (position == 3) {
                        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                        builder.setTitle("Normal Breathing Sounds")
                        builder.setMessage("Thease are the normal breath sounds that come from the lungs when you breathe in and out.")
                        builder.setPositiveButton("Close") { _, _ ->
                        }
                        val alertDialog = builder.create()
                        alertDialog.setCanceledOnTouchOutside(true)
                        alertDialog.show()
                    }
                    if (position == 4) {
                        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                        builder.setTitle("Tracheal sounds")
                        builder.setMessage("Tracheal sounds, heard at the suprasternal notch, are a measure of the body surface vibrations set into motion by pressure fluctuations. \n\nThese pressure variations are transmitted through the inner surface of the trachea from turbulent airflow in the airways.\n")
                        builder.setPositiveButton("Close") { _, _ ->
                        }
                        val alertDialog = builder.create()
                        alertDialog.setCanceledOnTouchOutside(true)
                        alertDialog.show()
                    }
                    if (position == 5) {
                        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                        builder.setTitle("Vesicular sounds")
                        builder.setMessage("Vesicular sounds are soft, blowing, or rustling sounds normally heard throughout most of the lung fields. \n\nVesicular sounds are normally heard throughout inspiration, continue without pause through expiration, and then fade away about one third of the way through expiration.")
                        builder.setPositiveButton("Close") { _, _ ->
                        }
                        val alertDialog = builder.create()
                        alertDialog.setCanceledOnTouchOutside(true)
                        alertDialog.show()
                    }
                    if (position == 6) {
                        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                        builder.setTitle("Wheezing")
                        builder.setMessage("These are the high-pitched whistling sounds made while breathing. \n\nIt is often associated with difficulty in breathing that can occur during breathing out or breathing in.")
                        builder.setPositiveButton("Close") { _, _ ->
                        }
                        val alertDialog = builder.create()
                        alertDialog.setCanceledOnTouchOutside(true)
                        alertDialog.show()
                    }
                    // The last branch; with eight titles, positions 0 to 7 each open a dialog.
                    if (position == 7) {
                        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                            builder.setTitle("Stridor")
                            builder.setMessage("Thease are the higher-pitched noises that occurs with an obstruction in or just below the voice box. \n\nDetermination of whether stridor occurs during inspiration, expiration or both helps to define the level of obstruction.")
                            builder.setPositiveButton("Close") { _, _ ->
                            }
                            val alertDialog = builder.create()
                            alertDialog.setCanceledOnTouchOutside(true)
                            alertDialog.show()
                        }

                }
            }
        }

        override fun getItemCount(): Int {
            // The count follows the audio list, not soundNames.
            return audioItems.size
        }

        override fun onViewRecycled(holder: AudioItemsViewHolder) {
            super.onViewRecycled(holder)
            // If the recycled row is the playing one, only its view is reset and detached; the
            // player keeps running, and the row is restored when it is bound again.
            if (playingPosition == holder.adapterPosition) {
                updateNonPlayingView(playingHolder)
                playingHolder = null
            }
        }

        private fun updateNonPlayingView(holder: AudioItemsViewHolder?) {
            // Only the playing holder has a pending refresh message; removing it stops
            // handleMessage from writing progress into a row that is being reset.
            if (holder == playingHolder) uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR)
            holder!!.sbProgress.isEnabled = false
            holder.sbProgress.progress = 0
            holder.ivPlayPause.setImageResource(R.drawable.playbutton)
        }

        /**
         * Copies the player's state into the row. For example, a 12000 ms clip at 3500 ms sets max
         * 12000 and progress 3500. While it plays, the first refresh is scheduled for 100 ms later
         * and the pause icon shows; while it is paused, the refresh is cancelled and the play icon
         * shows.
         */
        private fun updatePlayingView() {
            playingHolder!!.sbProgress.max = mediaPlayer!!.duration
            playingHolder!!.sbProgress.progress = mediaPlayer!!.currentPosition
            playingHolder!!.sbProgress.isEnabled = true
            if (mediaPlayer!!.isPlaying) {
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
                playingHolder!!.ivPlayPause.setImageResource(R.drawable.pausebutton)
            } else {
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR)
                playingHolder!!.ivPlayPause.setImageResource(R.drawable.playbutton)
            }
        }

        fun stopPlayer() {
            // Does nothing when no player exists, so onPause may call it at any time.
            if (mediaPlayer != null) releaseMediaPlayer()
        }

        // Keeps the seek bar in step with playback every 100 ms.
        override fun handleMessage(msg: Message): Boolean {
            // The message schedules itself again each time, so the loop ends only through
            // removeMessages; returning false for any other what code lets the Handler handle it
            // in its own way.
            if (msg.what == MSG_UPDATE_SEEK_BAR) {
                playingHolder!!.sbProgress.progress = mediaPlayer!!.currentPosition
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
                return true
            }
            return false
        }

        private fun startMediaPlayer(audioResId: Int) {
            // MediaPlayer.create returns null if the resource cannot be prepared; the two checks
            // then skip the listener and start.
            mediaPlayer = MediaPlayer.create(activity, audioResId)
            // When the clip ends, the player is released and playingPosition goes back to -1, so
            // the next tap on the same row starts a fresh player.
            if (mediaPlayer != null) mediaPlayer!!.setOnCompletionListener { releaseMediaPlayer() }
            if (mediaPlayer != null) mediaPlayer!!.start()
        }

        private fun releaseMediaPlayer() {
            // The row is reset first, which cancels the refresh loop, so no refresh reads from the
            // player after it is released.
            if (playingHolder != null) updateNonPlayingView(playingHolder!!)
            mediaPlayer!!.release()
            mediaPlayer = null
            playingPosition = -1
        }

        /**
         * Inner, so each holder can read and change the adapter's player state directly.
         */
        inner class AudioItemsViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
            var ivPlayPause: ImageView
            var sbProgress: SeekBar
            var tvIndex: TextView

            init {
                ivPlayPause = itemView.findViewById(R.id.ivPlayPause)
                ivPlayPause.setOnClickListener(this)
                sbProgress = itemView.findViewById(R.id.sbProgress)
                sbProgress.setOnSeekBarChangeListener(this)
                tvIndex = itemView.findViewById(R.id.tvIndex)
            }

            override fun onClick(v: View) {
                // A tap on the loaded row only pauses or resumes. A tap on any other row resets
                // the old row, releases the old player and starts a new one.
                if (adapterPosition == playingPosition) {
                    if (mediaPlayer!!.isPlaying) mediaPlayer!!.pause() else mediaPlayer!!.start()
                } else {
                    // Set before startMediaPlayer because that call uses this index to find the
                    // resource in audioItems.
                    playingPosition = adapterPosition
                    if (mediaPlayer != null) {
                        if (playingHolder != null) updateNonPlayingView(playingHolder!!)
                        // Not set to null here because startMediaPlayer assigns a new player
                        // straight away.
                        mediaPlayer!!.release()
                    }
                    playingHolder = this
                    startMediaPlayer(audioItems[playingPosition].audioResId)
                }
                // Runs in both branches, so the icon and the refresh loop match the new state;
                // pausing therefore also stops the loop.
                updatePlayingView()
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek. Progress set by handleMessage and updatePlayingView
                // arrives with fromUser false, so it does not seek back. Only the playing row has
                // an enabled seek bar.
                if (fromUser) mediaPlayer!!.seekTo(progress)
            }

            /**
             * Dragging needs no extra handling at its start or end, because onProgressChanged
             * already seeks.
             */
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }

    }
}
