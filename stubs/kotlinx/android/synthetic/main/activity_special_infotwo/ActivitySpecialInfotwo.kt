// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated for
// the layout activity_special_infotwo: each finds the activity's view with the same id.
package kotlinx.android.synthetic.main.activity_special_infotwo

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galrevio.pharmapedia.R

/**
 * Finds the view on every access; the plugin cached them.
 */
val Activity.toolbarspecialinfotwo: Toolbar get() = findViewById(R.id.toolbarspecialinfotwo)
val Activity.imageViewspecialtwo: ImageView get() = findViewById(R.id.imageViewspecialtwo)
val Activity.specialinfobodytexttwo: TextView get() = findViewById(R.id.specialinfobodytexttwo)
val Activity.specialinfocoolapsinglayouttwo: CollapsingToolbarLayout get() = findViewById(R.id.specialinfocoolapsinglayouttwo)
val Activity.specialinfolastupdatedtwo: TextView get() = findViewById(R.id.specialinfolastupdatedtwo)
