/*
 * Shows a scrolling list of heart sound recordings in which each row has a play/pause button, a
 * seek bar, a label and an info button that opens a dialog about that sound. The adapter shares
 * one MediaPlayer across all rows and tracks which row owns it through playingPosition and
 * playingHolder. Taps start, pause or switch playback. While audio plays, a Handler posts itself a
 * message every 100 ms to move the owning row's seek bar. When a clip completes or the fragment
 * pauses, the player is released and the row goes back to its idle look.
 */
package com.galrevio.pharmapedia

import android.annotation.SuppressLint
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

class Fragmentheart : Fragment() {
    /**
     * Null until onCreateView builds the adapter; onPause dereferences it with !!, so it relies on
     * onCreateView having run first.
     */
    private var audioItemAdapter: AudioItemAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.activity_test_heart, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(activity)
        // The order of this list matches soundNames and the position checks in the info dialogs;
        // adding, removing or moving an entry means changing all three together.
        val audioItems: MutableList<AudioItem> = ArrayList()
        audioItems.add(AudioItem(R.raw.aorticcoarctation))
        audioItems.add(AudioItem(R.raw.atrialseptaldefect))
        audioItems.add(AudioItem(R.raw.aorticstenosis))
        audioItems.add(AudioItem(R.raw.aorticinsufficiency))
        audioItems.add(AudioItem(R.raw.normalheartbeat))
        audioItems.add(AudioItem(R.raw.mitralregurgitation))
        audioItems.add(AudioItem(R.raw.mitralstenosis))
        audioItems.add(AudioItem(R.raw.patentductusarteriosus))
        audioItems.add(AudioItem(R.raw.pulmonarystenosis))
        audioItems.add(AudioItem(R.raw.tricuspidregurgitation))
        audioItems.add(AudioItem(R.raw.ventricularseptaldefect))

        // The adapter keeps this list. getItemCount reads its size, and onClick indexes it by the
        // tapped position to pick the clip to play.
        audioItemAdapter = AudioItemAdapter(audioItems)
        rv.adapter = audioItemAdapter
        return view
    }

    override fun onPause() {
        super.onPause()
        // Releasing here stops audio when the fragment leaves the foreground and resets the
        // playing row's view; stopPlayer does nothing when no clip is loaded.
        audioItemAdapter!!.stopPlayer()
    }

    /**
     * Binds the rows and owns all playback state; it implements Handler.Callback so that
     * uiUpdateHandler delivers seek-bar ticks to handleMessage below.
     */
    inner class AudioItemAdapter(private val audioItems: List<AudioItem>) :
        RecyclerView.Adapter<AudioItemAdapter.AudioItemsViewHolder>(), Handler.Callback {
        private val uiUpdateHandler: Handler

        /**
         * Non-null only while a clip is loaded, whether playing or paused; releaseMediaPlayer sets
         * it back to null.
         */
        private var mediaPlayer: MediaPlayer? = null
        /**
         * -1 means no row owns the player; otherwise it is the adapter position of the row last
         * started, e.g. tapping the third row sets it to 2.
         */
        private var playingPosition = -1
        /**
         * The holder currently displaying the owning row, or null once that view has been
         * recycled; onBindViewHolder sets it again when the row is bound anew.
         */
        private var playingHolder: AudioItemsViewHolder? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemsViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell, parent, false)
            return AudioItemsViewHolder(v)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: AudioItemsViewHolder, position: Int) {
            // Holders are reused for other positions, so each bind decides the look from
            // playingPosition. Rebinding the owning row restores its seek bar and icon from the
            // player, while any other row is reset so it does not keep progress or a pause icon
            // from the row it showed before.
            if (position == playingPosition) {
                playingHolder = holder
                updatePlayingView()
            } else {
                updateNonPlayingView(holder)
            }
            // Row labels are looked up by position in soundNames, so that list needs at least as
            // many entries as audioItems.
            holder.tvIndex.setText(soundNames!![position].toString())
            // The safe call skips wiring when the layout has no such view. Each bind replaces the
            // listener, which captures this bind's position.
            var infobutton = holder.itemView.findViewById<ImageView>(R.id.infobutton)
            infobutton?.setOnClickListener {
                // The captured position is compared against 0 through 10, and the matching branch
                // shows that entry's title and text. A position with no branch shows nothing.
                // Building the dialog needs the fragment to be attached, since activity!! throws
                // otherwise.
                if (position == 0) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Aortic Coarctation")
                    builder.setMessage("It is the narrowing of the aorta which forces your heart to pump harder to move blood through aorta and is generally present at birth (congenital). The condition can affect any part of the aorta but it is most often located near a blood vessel called the ductus arteriosus.\n\nIt might not be detected until adulthood, depending on how much the aorta is narrowed.")
                    // The empty listener is still needed to give the dialog a Close button;
                    // AlertDialog dismisses itself after a button click, so no code is required
                    // here.
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    // Lets a tap outside the dialog close it, in addition to the Close button.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                if (position == 1) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Atrial Septal Defect")
                    builder.setMessage("An atrial septal defect is a birth defect of the heart in which there is a hole in the wall (septum) that divides the upper chambers (atria) of the heart. \n\nA hole can vary in size and may close on its own or may require surgery.")
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                if (position == 2) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Aortic Stenosis")
                    builder.setMessage("Aortic stenosis is a narrowing of the aortic valve opening. Aortic stenosis restricts the blood flow from the left ventricle to the aorta and may also affect the pressure in the left atrium.\n\nSome people have aortic stenosis because of a congenital heart defect called a bicuspid aortic valve, more commonly develops during aging as calcium or scarring damages the valve and restricts the amount of blood flowing through it.")
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                if (position == 3) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Aortic Insufficiency")
                    builder.setMessage("Aortic insufficiency (AI), also known as aortic regurgitation (AR), is the leaking of the aortic valve of the heart that causes blood to flow in the reverse direction during ventricular diastole, from the aorta into the left ventricle. As a consequence, the cardiac muscle is forced to work harder than normal.")
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                if (position == 4) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Normal Heart Beat")
                    builder.setMessage("It is the number of times a person's heart beats per minute normally. The normal heart rate varies from person to person, but a normal range for adults is 60 to 100 beats per minute.\n\nHowever, a normal heart rate depends on the individual, age, body size, heart conditions, whether the person is sitting or moving, medication use and even air temperature. Emotions can affect heart rate; for example, getting excited or scared can increase the heart beat.")
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                if (position == 5) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Mitral Regurgitation")
                    builder.setMessage("It is also called mitral insufficiency or mitral incompetence is a condition in which your heart's mitral valve doesn't close tightly, allowing the blood to flow backward in your heart.")
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                if (position == 6) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Mitral Stenosis")
                    builder.setMessage("It is the narrowing of the heart's mitral valve. \n\nThis abnormal valve doesn't open properly, blocking blood flow into the main pumping chamber of your heart (left ventricle). \n\nMitral valve stenosis can make you tired and can lead to shortness of breath.")
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                if (position == 7) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Patent Ductus Arteriosus")
                    builder.setMessage("Patent ductus arteriosus is an abnormal connection between the aorta and the pulmonary artery in the heart.\n\nBefore a baby is born, the fetus's blood does not need to go to the lungs to get oxygenated. The ductus arteriosus is a hole that allows the blood to skip the circulation to the lungs. However, when the baby is born, the blood must receive oxygen in the lungs and this hole is supposed to close. If the ductus arteriosus is still open (or patent) the blood may skip this necessary step of circulation. ")
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                if (position == 8) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Pulmonary Stenosis")
                    builder.setMessage("It is a thickened or fused heart valve that does not fully open.  \n\nPatients with pulmonary stenosis the pressure is much higher than normal in the right pumping chamber (right ventricle) and the heart must work harder to pump blood out into the lung arteries. Over time this can cause damage to the overworked heart muscle.")

                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                if (position == 9) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Tricuspid Regurgitation")
                    builder.setMessage("It is a condition in which the valve between the two right heart chambers (right ventricle and right atrium) doesn't close properly. \n\nThe malfunctioning valve allows blood to flow back into your heart's upper right chamber (right atrium).\n\nTricuspid valve regurgitation can be the result of a condition you're born with (congenital heart disease), or it can occur due to valve abnormalities caused by other conditions.")
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
                // Position 10 is the last entry in audioItems, so this is the final branch.
                if (position == 10) {
                    val builder =
                        AlertDialog.Builder(activity!!, R.style.AlertDialogCustom)

                    builder.setTitle("Ventricular Septal Defect")
                    builder.setMessage("It is a birth defect of the heart in which there is a hole in the wall (septum) that separates the two lower chambers (ventricles) of the heart.")
                    builder.setPositiveButton("Close") { dialog, which ->

                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show()
                }
            }
        }


        /**
         * The row count comes from audioItems alone; soundNames and the dialog branches must cover
         * every index below it.
         */
        override fun getItemCount(): Int {
            return audioItems.size
        }

        /**
         * When the owning row's view is recycled, its seek bar and icon are reset and
         * playingHolder is cleared. This stops the tick chain so no updates go to a view that may
         * be rebound to another row. Playback continues and playingPosition is kept, so binding
         * that position again restores the view.
         */
        override fun onViewRecycled(holder: AudioItemsViewHolder) {
            super.onViewRecycled(holder)
            if (playingPosition == holder.adapterPosition) {
                updateNonPlayingView(playingHolder)
                playingHolder = null
            }
        }

        /**
         * Puts a row in its idle look: seek bar disabled and at 0, with the play icon. Tick
         * messages are removed only when the holder is the playing one, so resetting some other
         * row leaves the owning row's ticks running. The holder must be non-null.
         */
        private fun updateNonPlayingView(holder: AudioItemsViewHolder?) {
            if (holder === playingHolder) {
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR)
            }
            holder!!.sbProgress.isEnabled = false
            holder.sbProgress.progress = 0
            holder.ivPlayPause.setImageResource(R.drawable.playbutton)
        }

        /**
         * Syncs playingHolder with the player. The seek bar's max is the duration in milliseconds
         * and its progress is the current position, so a 12000 ms clip paused at 3000 ms shows the
         * thumb a quarter of the way along. Both playingHolder and mediaPlayer must be non-null.
         */
        private fun updatePlayingView() {
            playingHolder!!.sbProgress.max = mediaPlayer!!.duration
            playingHolder!!.sbProgress.progress = mediaPlayer!!.currentPosition
            playingHolder!!.sbProgress.isEnabled = true
            if (mediaPlayer!!.isPlaying) {
                // Starts the tick chain that handleMessage keeps going while the clip plays.
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
                playingHolder!!.ivPlayPause.setImageResource(R.drawable.pausebutton)
            } else {
                // When paused, pending ticks are cancelled so the bar stays where playback
                // stopped.
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR)
                playingHolder!!.ivPlayPause.setImageResource(R.drawable.playbutton)
            }
        }

        /**
         * Public entry point used by onPause; the null check avoids releaseMediaPlayer's !! on an
         * absent player.
         */
        fun stopPlayer() {
            if (mediaPlayer != null) {
                releaseMediaPlayer()
            }
        }

        /**
         * Each tick copies the player's position to the seek bar and posts the next tick 100 ms
         * later, so the bar moves about ten times a second until removeMessages breaks the chain.
         * Returning true marks the message as handled; any other what value returns false, so
         * Handler falls back to its own handleMessage.
         */
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_UPDATE_SEEK_BAR) {
                playingHolder!!.sbProgress.progress = mediaPlayer!!.currentPosition
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
                return true
            }
            return false
        }

        /**
         * MediaPlayer.create prepares the resource synchronously and returns null if that fails,
         * hence both null checks. On completion the player is released, which resets the row and
         * sets playingPosition to -1.
         */
        private fun startMediaPlayer(audioResId: Int) {
            mediaPlayer = MediaPlayer.create(activity, audioResId)
            if (mediaPlayer != null) {
                mediaPlayer!!.setOnCompletionListener { mp -> releaseMediaPlayer() }
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.start()
            }
        }

        /**
         * The row is reset first, which removes pending ticks through updateNonPlayingView. Only
         * then is the player released and nulled, so that a later tick cannot read it through
         * handleMessage's !!. mediaPlayer must be non-null on entry.
         */
        private fun releaseMediaPlayer() {
            if (playingHolder != null) {
                updateNonPlayingView(playingHolder)
            }
            mediaPlayer!!.release()
            mediaPlayer = null
            // With -1, the next tap on any row, including the one that just finished, takes the
            // start branch in onClick.
            playingPosition = -1
        }

        /**
         * Handles its row's play/pause button and seek bar. As an inner class, it reads and
         * changes the adapter's shared player state directly.
         */
        inner class AudioItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener, SeekBar.OnSeekBarChangeListener {
            var ivPlayPause: ImageView
            var sbProgress: SeekBar
            var tvIndex: TextView

            /**
             * Listeners are set once per holder, not per bind, so they survive reuse. The handlers
             * read adapterPosition at event time instead of a stored position.
             */
            init {
                ivPlayPause = itemView.findViewById(R.id.ivPlayPause)
                ivPlayPause.setOnClickListener(this)
                sbProgress = itemView.findViewById(R.id.sbProgress)
                sbProgress.setOnSeekBarChangeListener(this)
                tvIndex = itemView.findViewById(R.id.tvIndex)
            }

            override fun onClick(v: View) {
                // Tapping the row that owns the player toggles pause and resume on that same
                // player.
                if (adapterPosition == playingPosition) {
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.pause()
                    } else {
                        mediaPlayer!!.start()
                    }
                } else {
                    // Tapping a different row resets the previous row, releases its player, makes
                    // this holder the owner and starts the clip at the same index. For example, if
                    // row 2 is playing and row 5 is tapped, row 2's view goes idle,
                    // playingPosition becomes 5, and the mitralregurgitation clip starts.
                    playingPosition = adapterPosition
                    if (mediaPlayer != null) {
                        if (playingHolder != null) {
                            updateNonPlayingView(playingHolder)
                        }
                        mediaPlayer!!.release()
                    }
                    playingHolder = this
                    startMediaPlayer(audioItems[playingPosition].audioResId)
                }
                // Runs in both branches so the icon and tick chain follow the new play state.
                updatePlayingView()
            }

            /**
             * Progress values are in milliseconds because max is set to the duration.
             */
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Updates made by updatePlayingView and handleMessage arrive with fromUser false
                // and are ignored, so the thumb following playback never triggers a seek; only a
                // user drag seeks.
                if (fromUser) {
                    mediaPlayer!!.seekTo(progress)
                }
            }

            /**
             * Nothing is needed at the start or end of a drag, since seeking happens during the
             * drag in onProgressChanged.
             */
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }

        init {
            // The Handler(Callback) constructor binds to the calling thread's Looper, here the
            // main thread, because the adapter is built in onCreateView. Passing this routes ticks
            // to handleMessage.
            uiUpdateHandler = Handler(this)
        }
    }

    /**
     * Holds only the raw resource id that startMediaPlayer hands to MediaPlayer.create.
     */
    class AudioItem(val audioResId: Int)

    /**
     * The what value used to send, match and remove tick messages; it only needs to be the same in
     * all three places.
     */
    private val MSG_UPDATE_SEEK_BAR = 1845
    /**
     * Labels are read by position in onBindViewHolder, so index i here must name the clip at index
     * i in audioItems.
     */
    var soundNames = java.util.ArrayList(
        listOf(
            "Aortic Coarctation",
            "Atrial Septal Defect",
            "Aortic Stenosis",
            "Aortic Insufficiency",
            "Normal Heart Beat", "Mitral Regurgitation", "Mitral Stenosis", "Patent Ductus Arteriosus",
            "Pulmonary Stenosis", "Tricuspid Regurgitation", "Ventricular Septal Defect"
        )
    )
}
