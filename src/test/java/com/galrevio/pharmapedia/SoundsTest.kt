/*
 * Drives the Sounds screen, which has three tabs, each with a RecyclerView of sound rows. A row's
 * play button toggles playback and its progress SeekBar, and starting another row stops the
 * previous one. Pausing the activity stops playback, and an info button opens a dialog. Before
 * each test ShadowMediaPlayer gets durations for three raw sounds, so a row's bar maximum shows
 * which sound it loaded.
 */
package com.galrevio.pharmapedia

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SoundsTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Each duration differs: 2000 ms for aortic coarctation, 3000 for atrial septal defect and
     * 4000 for aortic stenosis. The info is keyed by each raw id's android.resource URI.
     */
    @Before
    fun registerSounds() {
        // Media decoding is the host's part: give the played sounds their durations.
        mapOf(R.raw.aorticcoarctation to 2000, R.raw.atrialseptaldefect to 3000, R.raw.aorticstenosis to 4000).forEach { (raw, ms) ->
            ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(ctx, Uri.parse("android.resource://${ctx.packageName}/$raw")),
                ShadowMediaPlayer.MediaInfo(ms, 0))
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Throws when the row is not laid out, since findViewHolderForAdapterPosition then returns
     * null.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Gives the resource id the play/pause drawable was created from, read through its shadow.
     */
    private fun RecyclerView.icon(i: Int) = shadowOf(row(i).findViewById<ImageView>(R.id.ivPlayPause).drawable).createdFromResId
    private fun RecyclerView.bar(i: Int) = row(i).findViewById<SeekBar>(R.id.sbProgress)

    @Test
    fun threeTabsShowTheirSounds() {
        val activity = Robolectric.buildActivity(Sounds::class.java).setup().get()
        idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayoutmainsounds)
        assertEquals(listOf("Heart", "Lungs", "Hospital Sounds"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The first tab's list has 11 rows. The other tabs' lists are read only after selecting
        // the tab and idling.
        assertEquals(11, activity.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        tabs.getTabAt(1)!!.select(); idle()
        assertEquals("Bronchial", activity.findViewById<RecyclerView>(R.id.rv1).row(0).findViewById<TextView>(R.id.tvIndex).text)
        tabs.getTabAt(2)!!.select(); idle()
        assertEquals(6, activity.findViewById<RecyclerView>(R.id.rvhospital).adapter!!.itemCount)
    }

    @Test
    fun playPauseSwitchRowsAndReleaseOnLeaving() {
        val controller = Robolectric.buildActivity(Sounds::class.java).setup()
        idle()
        val rv = controller.get().findViewById<RecyclerView>(R.id.rv)
        // The first row, Aortic Coarctation, plays its own sound, not the next row's.
        rv.row(0).findViewById<ImageView>(R.id.ivPlayPause).performClick()
        // 2000 is the duration registered for aortic coarctation, so row 0 loaded its own sound.
        assertEquals(2000, rv.bar(0).max)
        rv.row(1).findViewById<ImageView>(R.id.ivPlayPause).performClick()
        assertEquals(R.drawable.pausebutton, rv.icon(1))
        assertTrue(rv.bar(1).isEnabled)
        assertEquals(3000, rv.bar(1).max)

        // A second tap on the playing row pauses it.
        rv.row(1).findViewById<ImageView>(R.id.ivPlayPause).performClick()
        assertEquals(R.drawable.playbutton, rv.icon(1))

        // Starting row 2 resets row 1 to the play icon and disables its bar.
        rv.row(2).findViewById<ImageView>(R.id.ivPlayPause).performClick()
        assertEquals(R.drawable.playbutton, rv.icon(1))
        assertFalse(rv.bar(1).isEnabled)
        assertEquals(R.drawable.pausebutton, rv.icon(2))
        assertEquals(4000, rv.bar(2).max)

        // Pausing the activity stops the playing row and resets its icon and bar.
        controller.pause()
        assertEquals(R.drawable.playbutton, rv.icon(2))
        assertFalse(rv.bar(2).isEnabled)
    }

    @Test
    fun infoButtonShowsTheRowsDialog() {
        val activity = Robolectric.buildActivity(Sounds::class.java).setup().get()
        idle()
        // Row 1 is the row whose sound lasts 3000 ms, atrial septal defect, and its dialog text is
        // matched by a phrase.
        activity.findViewById<RecyclerView>(R.id.rv).row(1).findViewById<ImageView>(R.id.infobutton).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(android.R.id.message).text.contains("hole in the wall"))
    }
}
