/*
 * Checks the four special-information screens that read a child of the dchub node. Each screen
 * shows the child's title in a collapsing toolbar, its body, a posted date and a picture, and
 * fades a blur view in as the app bar collapses. The first test seeds all three children and walks
 * every screen using the view ids held in Screen. The second creates and destroys each screen
 * around database writes to show no callback reaches a destroyed activity.
 */
package com.galrevio.pharmapedia.about

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galrevio.pharmapedia.R
import com.github.mmin18.widget.RealtimeBlurView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpecialInformationTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Ties a screen class to its dchub child and six view ids, in the order title, body, date,
     * picture, app bar, blur. Two screens read the same specialinfo child.
     */
    private class Screen(val type: Class<out Activity>, val child: String, val ids: List<Int>)

    @Test
    fun screensShowTheirDchubChildAndTheBlurFollowsTheAppBar() {
        FirebaseDatabase.getInstance().reference.removeValue()
        val noon7Jan2020 = 1578398400000L
        // Every child gets the same timestamp, so all four screens must show the same posted date.
        fun info(name: String, image: String) = mapOf("title" to "$name title", "body" to "$name body", "timestamp" to noon7Jan2020, "image" to image)
        FirebaseDatabase.getInstance().getReference("dchub").setValue(mapOf(
            "specialinfo" to info("specialinfo", "http://localhost:1/picture.png"),
            "specialinfotwo" to info("specialinfotwo", ""),
            "specialinfothree" to info("specialinfothree", "http://localhost:1/picture3.png")))
        idle()
        // ids: title, body, date, picture, app bar, blur
        listOf(
            Screen(SpecialInformation::class.java, "specialinfo", listOf(R.id.specialinfocoolapsinglayout, R.id.specialinfobodytext,
                R.id.specialinfolastupdated, R.id.imageViewspecial, R.id.appbarspecialinfo, R.id.specialinfoblur)),
            Screen(SpecialInformationMain::class.java, "specialinfo", listOf(R.id.specialinfomaincoolapsinglayout, R.id.specialinfobodytextmain,
                R.id.specialinfolastupdatedmain, R.id.imageViewspecialmain, R.id.appbarspecialinfomain, R.id.specialinfomainblur)),
            Screen(SpecialInformationtwo::class.java, "specialinfotwo", listOf(R.id.specialinfocoolapsinglayouttwo, R.id.specialinfobodytexttwo,
                R.id.specialinfolastupdatedtwo, R.id.imageViewspecialtwo, R.id.appbarspecialinfotwo, R.id.specialinfotwoblur)),
            Screen(SpecialInformationthree::class.java, "specialinfothree", listOf(R.id.specialinfocoolapsinglayoutthree, R.id.specialinfobodytextthree,
                R.id.specialinfolastupdatedthree, R.id.imageViewspecialthree, R.id.appbarspecialinfothree, R.id.specialinfothreeblur))
        ).forEach { screen ->
            val activity = Robolectric.buildActivity(screen.type).setup().get()
            idle()
            // Kotlin destructures a List only up to component5, so the sixth id, the blur, is read
            // by index below.
            val (title, body, date, picture, appBar) = screen.ids
            assertEquals("${screen.child} title", activity.findViewById<CollapsingToolbarLayout>(title).title.toString())
            assertEquals("${screen.child} body", activity.findViewById<TextView>(body).text.toString())
            assertEquals("Posted on : 07 Jan 2020", activity.findViewById<TextView>(date).text.toString())
            val image = activity.findViewById<ImageView>(picture)
            // Only specialinfotwo's image view is expected to be gone; the other screens must have
            // a drawable set.
            if (screen.child == "specialinfotwo") assertEquals(View.GONE, image.visibility)
            else assertNotNull(image.drawable)

            val blur = activity.findViewById<RealtimeBlurView>(screen.ids[5])
            // With the app bar expanded, the blur starts fully transparent.
            assertEquals(0f, blur.alpha, 0.001f)
            // Collapsing without animation and then idling lets the app bar's change reach the
            // blur, which must end fully opaque.
            activity.findViewById<AppBarLayout>(appBar).setExpanded(false, false)
            idle()
            assertEquals(1f, blur.alpha, 0.001f)
        }
    }

    @Test
    fun leavingBeforeDchubArrivesDetachesTheListener() {
        val dchub = FirebaseDatabase.getInstance().getReference("dchub")
        val info = mapOf("title" to "t", "body" to "b", "image" to "http://localhost:1/picture.png")
        val data = mapOf("specialinfo" to info, "specialinfotwo" to info, "specialinfothree" to info)
        listOf(SpecialInformation::class.java, SpecialInformationMain::class.java,
            SpecialInformationtwo::class.java, SpecialInformationthree::class.java).forEach { type ->
            // A callback still attached after destroy throws in Glide.with(the destroyed activity).
            dchub.setValue(data)
            // The screen is destroyed before the looper runs, so a listener still attached would
            // deliver the seeded data to a destroyed activity.
            Robolectric.buildActivity(type).create().destroy()
            idle()
            // With dchub emptied, the screen is opened and closed again. The write after idling
            // would then reach any listener left attached.
            dchub.removeValue()
            Robolectric.buildActivity(type).create().destroy()
            idle()
            dchub.setValue(data)
            idle()
        }
    }
}
