/*
 * Shows a list of six hospital sounds. Each row can play, pause and seek its clip, and an info
 * icon on each row opens a dialog describing the sound. The fragment builds the list of raw audio
 * resources and passes it to an inner adapter. That adapter owns one MediaPlayer shared by all
 * rows and tracks which position is loaded and which view holder currently shows it. While audio
 * plays, a Handler reposts a message every 100 ms to advance that row's seek bar. Finishing a clip
 * or pausing the fragment releases the player and resets the row.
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

class Fragmenthospital : Fragment() {

    /**
     * Used as Message.what for seek-bar refresh ticks; handleMessage ignores messages with any
     * other code.
     */
    private val MSG_UPDATE_SEEK_BAR = 1845
    private var audioItemAdapter: AudioItemAdapter? = null

    /**
     * Row titles indexed by adapter position. The order and length must match the audio items
     * built in onCreateView, because onBindViewHolder reads soundNames[position] for every
     * position up to getItemCount.
     */
    var soundNames = arrayListOf("Ambulance (Siren)","Electrocardiogram (Flat line)", "Hospital Pager (Doctor)", "Heart Monitor","Pulse Oximeter","Ventilator")
    /**
     * Adapter that drives playback as well as binding rows. It implements Handler.Callback, so its
     * own uiUpdateHandler delivers the refresh ticks to handleMessage.
     */
    private inner class AudioItemAdapter(private val audioItems: List<AudioItem>) :
        RecyclerView.Adapter<AudioItemAdapter.AudioItemsViewHolder>(), Handler.Callback {
        private var mediaPlayer: MediaPlayer? = null
        // The holder currently showing the loaded clip, or null if that row was recycled off
        // screen.
        private var playingHolder: AudioItemsViewHolder? = null
        // Position of the loaded clip; -1 means no player is active, so no bound position counts
        // as playing.
        private var playingPosition: Int = -1
        // Created in onCreateView on the main thread, so ticks run on that thread's looper and may
        // touch views.
        private val uiUpdateHandler = Handler(this)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemsViewHolder {
            return AudioItemsViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.cell,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: AudioItemsViewHolder, position: Int) {
            // A reused holder landing on the playing position is adopted as playingHolder and
            // refreshed from the player. Any other holder is reset, so recycled rows never keep
            // another clip's progress or pause icon.
            if (position == playingPosition) {
                playingHolder = holder
                updatePlayingView()
            } else {
                updateNonPlayingView(holder)
            }
            holder.tvIndex.text = (soundNames[position]).toString()
            val infoButton = holder.itemView.findViewById<ImageView>(R.id.infobutton)
            // The listener captures the bind-time position. Positions 0 to 5 each show their own
            // title and description; any other position does nothing.
            infoButton?.setOnClickListener {
                if(position == 0){
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                    builder.setTitle("Ambulance (Siren)")
                    builder.setMessage("A loud, high noise that comes from an Ambulance.")
                    // Set up the buttons
                    builder.setPositiveButton("Close") { dialog, which ->
                    }
                    val dialog = builder.create()
                    // Tapping outside closes the dialog, and the positive button dismisses it by
                    // default, which is why its handler is empty.
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                }
                if(position == 1){
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                    builder.setTitle("Electrocardiogram (Flat line)")
                    builder.setMessage("A flatline with a continous beep sound which corresponds to an electrical time sequence measurement that shows no activity and therefore, when represented, shows a flat line.")
                    // Set up the buttons
                    builder.setPositiveButton("Close") { dialog, which ->
                    }
                    val dialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                }
                if(position == 2){
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                    builder.setTitle("Hospital Pager")
                    builder.setMessage("Its a sound from a physician's (or a nurse) paging device.")
                    // Set up the buttons
                    builder.setPositiveButton("Close") { dialog, which ->
                    }
                    val dialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                }
                if(position == 3){
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                    builder.setTitle("Heart Monitor")
                    builder.setMessage("If one of your vital signs rises or falls outside healthy levels, the monitor will sound a warning. This usually involves a beeping noise and a flashing color.")
                    // Set up the buttons
                    builder.setPositiveButton("Close") { dialog, which ->
                    }
                    val dialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                }
                if(position == 4){
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                    builder.setTitle("Pulse Oximeter")
                    builder.setMessage("It is a sound from a pulse oximeter that is usually be made at the time of SpO2 measurement.")
                    // Set up the buttons
                    builder.setPositiveButton("Close") { dialog, which ->
                    }
                    val dialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                }
                if(position == 5){
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)
                    builder.setTitle("Ventilator")
                    builder.setMessage("It's a rhythmic hissing sound that raises and lowers in loudness as the ventilator machine cycles.")
                    // Set up the buttons
                    builder.setPositiveButton("Close") { dialog, which ->
                    }
                    val dialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                }
            }
        }

        override fun getItemCount(): Int {
            return audioItems.size
        }

        override fun onViewRecycled(holder: AudioItemsViewHolder) {
            super.onViewRecycled(holder)
            // Resetting the row and dropping the reference stops ticks from writing into a view
            // that is about to show another position. The player keeps running, and
            // onBindViewHolder reattaches a holder when that position is bound again.
            if (playingPosition == holder.adapterPosition) {
                updateNonPlayingView(playingHolder)
                playingHolder = null
            }
        }

        private fun updateNonPlayingView(holder: AudioItemsViewHolder?) {
            // Only the holder showing playback has ticks to cancel; resetting any other holder
            // leaves the loop running.
            if (holder === playingHolder) {
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR)
            }
            holder!!.sbProgress.isEnabled = false
            holder.sbProgress.progress = 0
            holder.ivPlayPause.setImageResource(R.drawable.playbutton)
        }

        private fun updatePlayingView() {
            // Both playingHolder and mediaPlayer must be set here. Max and progress are both in
            // milliseconds, so a user drag can be passed straight to seekTo.
            playingHolder!!.sbProgress.max = mediaPlayer!!.duration
            playingHolder!!.sbProgress.progress = mediaPlayer!!.currentPosition
            playingHolder!!.sbProgress.isEnabled = true
            if (mediaPlayer!!.isPlaying) {
                // Starts the tick loop; handleMessage reposts itself every 100 ms until
                // removeMessages cancels it.
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
                playingHolder!!.ivPlayPause.setImageResource(R.drawable.pausebutton)
            } else {
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR)
                playingHolder!!.ivPlayPause.setImageResource(R.drawable.playbutton)
            }
        }

        // Called from onPause; releasing also resets the playing row and clears playingPosition.
        fun stopPlayer() {
            if (mediaPlayer != null) {
                releaseMediaPlayer()
            }
        }

        // Each holder is its own listener for both the play button and the seek bar.
        inner class AudioItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener, SeekBar.OnSeekBarChangeListener {
            var ivPlayPause: ImageView = itemView.findViewById(R.id.ivPlayPause)
            var sbProgress: SeekBar
            var tvIndex: TextView = itemView.findViewById(R.id.tvIndex)
            override fun onClick(v: View) {
                // Tapping the loaded row toggles pause and start. Tapping a different row replaces
                // the player.
                if (adapterPosition == playingPosition) {
                    if (mediaPlayer!!.isPlaying) mediaPlayer!!.pause() else mediaPlayer!!.start()
                } else {
                    // The old row is reset and the player released directly, not through
                    // releaseMediaPlayer, which would set playingPosition back to -1. For example,
                    // with row 2 playing and row 4 tapped, playingPosition becomes 4 and stays 4.
                    playingPosition = adapterPosition
                    if (mediaPlayer != null) {
                        if (playingHolder != null) updateNonPlayingView(playingHolder)
                        mediaPlayer!!.release()
                    }
                    playingHolder = this
                    startMediaPlayer(audioItems[playingPosition].audioResId)
                }
                // Runs after both branches so the icon, seek bar and tick loop match the player's
                // new state.
                updatePlayingView()
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Handler ticks set progress with fromUser false, so only real drags seek and the
                // ticks don't feed back into seekTo.
                if (fromUser) mediaPlayer!!.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
            /**
             * Runs after ivPlayPause and tvIndex are initialised, since Kotlin runs initialisers
             * and init blocks in declaration order.
             */
            init {
                ivPlayPause.setOnClickListener(this)
                sbProgress = itemView.findViewById(R.id.sbProgress)
                sbProgress.setOnSeekBarChangeListener(this)
            }
        }

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_UPDATE_SEEK_BAR) {
                // Each tick copies the player's current position into the playing row, then
                // schedules the next tick.
                playingHolder!!.sbProgress.progress = mediaPlayer!!.currentPosition
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
                return true
            }
            return false
        }

        private fun startMediaPlayer(audioResId: Int) {
            // MediaPlayer.create returns null if the resource can't be prepared. In that case no
            // completion listener is set and the safe call skips start.
            mediaPlayer = MediaPlayer.create(activity, audioResId)
            if (mediaPlayer != null) {
                // On completion the row is reset and playingPosition becomes -1, so tapping the
                // same row again creates a fresh player.
                mediaPlayer!!.setOnCompletionListener { releaseMediaPlayer() }
            }
            mediaPlayer?.start()
        }

        private fun releaseMediaPlayer() {
            // The row is reset before release while the holder reference is still valid; this also
            // cancels pending ticks.
            if (playingHolder != null) {
                updateNonPlayingView(playingHolder!!)
            }
            mediaPlayer!!.release()
            mediaPlayer = null
            playingPosition = -1
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the layout and attaches a vertical list whose adapter receives the six clips.
        val rootView = inflater.inflate(R.layout.activity_test_hospital, container, false)

        // Setup RecyclerView
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rvhospital)
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Create list of audio items
        val audioItems = ArrayList<AudioItem>().apply {
            // Clip order must line up with soundNames and the info-dialog positions.
            add(AudioItem(R.raw.sirenambulance))
            add(AudioItem(R.raw.flatlinetone))
            add(AudioItem(R.raw.doctorpager))
            add(AudioItem(R.raw.fetalheartmonitor))
            add(AudioItem(R.raw.pulseoximeter))
            add(AudioItem(R.raw.anesthesiaventilator))
        }

        // Set up adapter
        audioItemAdapter = AudioItemAdapter(audioItems)
        recyclerView.adapter = audioItemAdapter

        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops and releases any clip, so returning always starts with no row
        // playing.
        audioItemAdapter!!.stopPlayer()
    }

    /**
     * Wraps the raw resource id that startMediaPlayer loads for a row.
     */
    private class AudioItem(val audioResId: Int)
}
