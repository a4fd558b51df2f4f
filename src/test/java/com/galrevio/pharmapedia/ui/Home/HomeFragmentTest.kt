/*
 * Drives the home dashboard inside MainActivity for a signed-in user, with a dchub node written to
 * the database before the activity is built. Each test seeds dchub through mainScreen, then
 * advances the paused clock with idleFor so frames and delayed posts run. It then checks what the
 * tiles, slider, cards, sheet buttons and version banner show or start. opened() turns the next
 * started intent into its target class, so an expected null means the tap must start nothing.
 */
package com.galrevio.pharmapedia.ui.Home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galrevio.pharmapedia.Bloodtypes.BloodTypesSuperMainActivity
import com.galrevio.pharmapedia.Classifications
import com.galrevio.pharmapedia.ImageSlider
import com.galrevio.pharmapedia.MainActivity
import com.galrevio.pharmapedia.MedicalAbbreviations.Medicalabbreviations
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.Sounds
import com.galrevio.pharmapedia.about.SpecialInformation
import com.galrevio.pharmapedia.about.SpecialInformationMain
import com.galrevio.pharmapedia.about.SpecialInformationthree
import com.galrevio.pharmapedia.about.SpecialInformationtwo
import com.galrevio.pharmapedia.bmi.BMIMainActivity
import com.galrevio.pharmapedia.firstaid.FirstaidActivity
import com.galrevio.pharmapedia.labvalues.labvalues
import com.galrevio.pharmapedia.main.MechanismsLayout
import com.galrevio.pharmapedia.special.CountrywiseDataActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Each test starts with an emptied database and a freshly signed-in user. idle() lets the
     * removal and sign-in callbacks finish before any screen is built.
     */
    @Before
    fun signedInUser() {
        // The dashboard's progress bar animates forever: frames then come only as the clock advances.
        ShadowChoreographer.setPaused(true)
        // Frames are spaced 100 ms apart, which is why the tests advance the clock in steps of 100
        // ms after each change that needs a layout.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100))
        FirebaseDatabase.getInstance().reference.removeValue()
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("someone@example.com", null))
        idle()
    }

    /**
     * dchub is written before the activity exists, so the dashboard's first read already sees it.
     * The 100 ms advance after setup lets one frame lay out the lists.
     */
    private fun mainScreen(dchub: Map<String, Any>): MainActivity {
        FirebaseDatabase.getInstance().getReference("dchub").setValue(dchub)
        idle()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleFor(100)
        return activity
    }

    /**
     * This throws if the row has not been laid out. Callers therefore scroll to the position and
     * advance a frame before calling it.
     */
    private fun holder(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Robolectric's nextStartedActivity consumes the intent it returns, so each check sees only
     * the screen started by the click just made, or null if none was started.
     */
    private fun opened(activity: android.app.Activity): Class<*>? =
        shadowOf(activity).nextStartedActivity?.component?.className?.let { Class.forName(it) }

    @Test
    fun tilesAndSeeAllOpenTheTopicScreens() {
        val activity = mainScreen(mapOf("latestappversion" to 0L))
        val grid = activity.findViewById<RecyclerView>(R.id.appsrlayout)
        val seeAll = Robolectric.buildActivity(SeeAllActivity::class.java).setup().get()
        idleFor(100)
        val list = seeAll.findViewById<RecyclerView>(R.id.seeallrecyclerview)
        // The nine tiles are listed in display order. A null screen means tapping that tile must
        // start no activity.
        val expected = listOf("Abbreviations" to Medicalabbreviations::class.java, "Classifications" to Classifications::class.java,
            "Mechanisms" to MechanismsLayout::class.java, "Vitamins" to null, "Contraindications" to null,
            "Lab Values" to labvalues::class.java, "Mnemonics" to null, "First Aid" to FirstaidActivity::class.java, "Home Remedies" to null)
        assertEquals(expected.size, grid.adapter!!.itemCount)
        assertEquals(expected.size, list.adapter!!.itemCount)
        // Each tile is checked both in the dashboard grid and in the SeeAll list, so the two must
        // keep the same order, titles and targets. For example, i = 3 is "Vitamins", and opened()
        // must return null for both hosts.
        expected.forEachIndexed { i, (title, screen) ->
            for ((host, tiles) in listOf(activity to grid, seeAll to list)) {
                tiles.scrollToPosition(i)
                idleFor(100)
                assertEquals(title, holder(tiles, i).findViewById<TextView>(R.id.homeitemtitle).text.toString())
                holder(tiles, i).performClick()
                // The title is passed as the assertion message, so a failure names the tile that
                // opened the wrong screen.
                assertEquals(title, screen, opened(host))
            }
        }
    }

    @Test
    fun sliderShowsDchubSlidesAndOpensSpecialInformation() {
        val titles = listOf("Exam tips", "New drugs", "Pharmacology week", "Study plan")
        // Every slide gets an empty url and a title, under the keys s0 to s3, so only the titles
        // and the order of the slides are tested.
        val activity = mainScreen(mapOf("Slider" to titles.mapIndexed { i, t -> "s$i" to mapOf("url" to "", "title" to t) }.toMap()))
        // This advances two more frames so the slides that came from dchub are bound before the
        // slider is inspected.
        idleFor(200)
        val slider = activity.findViewById<ImageSlider>(R.id.imageslidermain)
        assertEquals(View.VISIBLE, slider.visibility)
        // The pager is the slider's first child, and its page list is the pager's first child.
        // holder() can therefore reach the bound slide views.
        val pager = slider.getChildAt(0) as ViewPager2
        val pages = pager.getChildAt(0) as RecyclerView
        // Slide i must open the i-th screen in this list, so the fourth slide leads to
        // SpecialInformationMain.
        val screens = listOf(SpecialInformation::class.java, SpecialInformationtwo::class.java,
            SpecialInformationthree::class.java, SpecialInformationMain::class.java)
        for (i in titles.indices) {
            // The pager jumps without smooth scrolling, and one frame then binds page i before its
            // title is read.
            pager.setCurrentItem(i, false)
            idleFor(100)
            assertEquals(titles[i], holder(pages, i).findViewById<TextView>(R.id.slidetitle).text.toString())
            holder(pages, i).performClick()
            assertEquals(screens[i], opened(activity))
        }
        // The loop leaves the pager on index 3. After 4500 ms it must be back at 0, so the slider
        // advances by itself and wraps after the last page.
        idleFor(4500)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun homeTextForTheCurrentVersionElseTheUpdateBanner() {
        // The installed version code is read so that dchub can name either the same version or one
        // less.
        val versionCode = org.robolectric.RuntimeEnvironment.getApplication().let {
            it.packageManager.getPackageInfo(it.packageName, 0).longVersionCode
        }
        var activity = mainScreen(mapOf("latestappversion" to versionCode, "mainview" to mapOf("hometext" to "Exams start Monday")))
        // alert and banner are lambdas, so they look up views in whichever activity the var holds
        // after it is reassigned below.
        val alert = { activity.findViewById<TextView>(R.id.specialalerttext) }
        val banner = { activity.findViewById<TextView>(R.id.specialalerttextversion) }
        // With the current version, the home text starts hidden and appears with the dchub text
        // only after a second of clock time. The update banner stays hidden.
        assertEquals(View.GONE, alert().visibility)
        idleFor(1000)
        assertEquals(View.VISIBLE, alert().visibility)
        assertEquals("Exams start Monday", alert().text.toString())
        assertEquals(View.GONE, banner().visibility)

        // One version behind, the home text stays hidden and the banner shows instead. Tapping the
        // banner must send an ACTION_VIEW intent for the app's store page.
        activity = mainScreen(mapOf("latestappversion" to versionCode - 1, "mainview" to mapOf("hometext" to "Exams start Monday")))
        idleFor(1000)
        assertEquals(View.GONE, alert().visibility)
        assertEquals(View.VISIBLE, banner().visibility)
        banner().performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.galrevio.pharmapedia", store.dataString)
    }

    @Test
    fun leavingTheDashboardBeforeDchubArrivesThenTheBarStops() {
        // The activity is only created and started, then stopped and destroyed before the main
        // looper runs. This tears the dashboard down before its data callbacks arrive.
        FirebaseDatabase.getInstance().getReference("dchub").setValue(mapOf("latestappversion" to 0L))
        idle()
        val screen = Robolectric.buildActivity(MainActivity::class.java).create().start()
        val bar = screen.get().findViewById<ProgressBar>(R.id.customProgressBar)
        screen.stop().destroy()
        idleFor(1000)
        // Progress read after one second must not change over the next second, so the bar must
        // stop updating once the screen is gone.
        val progress = bar.progress
        idleFor(1000)
        assertEquals(progress, bar.progress)
    }

    @Test
    fun cardsOpenTheirScreens() {
        val activity = mainScreen(mapOf("latestappversion" to 0L))
        // Each card id maps to the screen its click must start. reveallayout opens the same
        // SeeAllActivity that the tile test checks.
        mapOf(R.id.firstcardviewblood to BloodTypesSuperMainActivity::class.java, R.id.specialbannermainn to Notes::class.java,
            R.id.specialbannermain to CountrywiseDataActivity::class.java, R.id.specialbannermain2 to BMIMainActivity::class.java,
            R.id.specialbannermain3 to Sounds::class.java, R.id.reveallayout to SeeAllActivity::class.java
        ).forEach { (card, screen) ->
            activity.findViewById<View>(card).performClick()
            assertEquals(screen, opened(activity))
        }
    }

    @Test
    fun sheetButtonsShowTheirBundledPages() {
        // Each of the five buttons must open a bottom sheet whose WebView loads a bundled asset.
        // That asset has to exist and contain a table.
        val activity = mainScreen(mapOf("latestappversion" to 0L))
        mapOf(R.id.buttonn to (R.id.webviewconversionssheet to "conversions.html"),
            R.id.buttona to (R.id.webviewemergencycodesn to "emergencycodes.html"),
            R.id.buttonb to (R.id.webvieantidotessheet to "antidotes.html"),
            R.id.buttonc to (R.id.webviewtopdrugssheet to "topdrugs.html"),
            R.id.buttond to (R.id.webviewsoapsheet to "soap.html")
        ).forEach { (button, page) ->
            activity.findViewById<View>(button).performClick()
            idle()
            // The sheet just shown is the latest dialog. Dismissing it before the next button
            // keeps the sheets from stacking.
            val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            assertTrue(sheet.isShowing)
            val web = sheet.findViewById<WebView>(page.first)!!
            assertEquals("file:///android_asset/${page.second}", shadowOf(web).lastLoadedUrl)
            assertTrue(activity.assets.open(page.second).bufferedReader().readText().contains("<table"))
            sheet.dismiss()
        }
        // None of the sheet buttons may start an activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
