// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated for
// the layout activity_special_info_main: each finds the activity's view with the same id.
package kotlinx.android.synthetic.main.activity_special_info_main

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galrevio.pharmapedia.R

/**
 * Finds the view on every access; the plugin cached them.
 */
val Activity.toolbarspecialinfomain: Toolbar get() = findViewById(R.id.toolbarspecialinfomain)
val Activity.imageViewspecialmain: ImageView get() = findViewById(R.id.imageViewspecialmain)
val Activity.specialinfobodytextmain: TextView get() = findViewById(R.id.specialinfobodytextmain)
val Activity.specialinfomaincoolapsinglayout: CollapsingToolbarLayout get() = findViewById(R.id.specialinfomaincoolapsinglayout)
val Activity.specialinfolastupdatedmain: TextView get() = findViewById(R.id.specialinfolastupdatedmain)
