/*
 * Fills the home slider from a one-shot database read. Each child of the snapshot becomes a
 * SlideModel built from its url and title values, and taps on a slide go to
 * SliderItemClickListener.
 */
package com.galrevio.pharmapedia.ui.Home

import android.view.View
import android.widget.ProgressBar

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.ImageSlider
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.models.SlideModel

class SliderImagesListener(private val view: View, private val remoteImages: MutableList<SlideModel>, private val fragment: HomeFragment) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // With data, the slider and its progress bar appear 200 ms later; with no data, both are
        // hidden at once.
        if (dataSnapshot.exists()) {
            view.postDelayed({
                view.findViewById<ImageSlider>(R.id.imageslidermain)?.visibility = View.VISIBLE
                view.findViewById<ProgressBar>(R.id.progressbarimages)?.visibility = View.VISIBLE
            }, 200)
            for (myimagesdataSnapshot in dataSnapshot.children) {
                remoteImages.add(
                    SlideModel(
                        myimagesdataSnapshot.child("url").value.toString(),
                        myimagesdataSnapshot.child("title").value.toString()
                    )
                )
            }
        } else {
            view.findViewById<ImageSlider>(R.id.imageslidermain)?.visibility = View.GONE
            view.findViewById<ProgressBar>(R.id.progressbarimages)?.visibility = View.GONE
        }
        // These three calls run in both branches, so the slider is set up and starts sliding every
        // 4500 ms even when the list is empty.
        view.findViewById<ImageSlider>(R.id.imageslidermain).setImageList(remoteImages)
        view.findViewById<ImageSlider>(R.id.imageslidermain).setItemClickListener(SliderItemClickListener(fragment))
        view.findViewById<ImageSlider>(R.id.imageslidermain).startSliding(4500)
    }

    override fun onCancelled(error: DatabaseError) {
    }
}
