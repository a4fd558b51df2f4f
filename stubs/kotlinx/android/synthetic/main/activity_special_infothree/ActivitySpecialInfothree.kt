// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated for
// the layout activity_special_infothree: each finds the activity's view with the same id.
package kotlinx.android.synthetic.main.activity_special_infothree

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galrevio.pharmapedia.R

/**
 * Finds the view on every access; the plugin cached them.
 */
val Activity.toolbarspecialinfothree: Toolbar get() = findViewById(R.id.toolbarspecialinfothree)
val Activity.imageViewspecialthree: ImageView get() = findViewById(R.id.imageViewspecialthree)
val Activity.specialinfobodytextthree: TextView get() = findViewById(R.id.specialinfobodytextthree)
val Activity.specialinfocoolapsinglayoutthree: CollapsingToolbarLayout get() = findViewById(R.id.specialinfocoolapsinglayoutthree)
val Activity.specialinfolastupdatedthree: TextView get() = findViewById(R.id.specialinfolastupdatedthree)
