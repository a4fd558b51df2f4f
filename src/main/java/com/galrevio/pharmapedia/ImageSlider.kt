/*
 * Hosts a ViewPager2 that fills the frame, and its adapter reads the slides list held by the outer
 * view, so setImageList swaps the data and rebinds every page. Auto-advance is a Runnable that
 * posts itself again on the view's message queue. Nothing moves until startSliding is called, and
 * calling it again cancels the pending post so only one loop runs.
 */
package com.galrevio.pharmapedia

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.galrevio.pharmapedia.interfaces.ItemClickListener
import com.galrevio.pharmapedia.models.SlideModel

/**
 * Pages through slides (picture and title). A tap on a slide reports its position; once
 * started, it moves to the next slide every period, wrapping round to the first.
 */
class ImageSlider(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val pager = ViewPager2(context)
    private var slides: List<SlideModel> = emptyList()
    private var itemClickListener: ItemClickListener? = null
    private var periodMs = 0L

    private val nextSlide = object : Runnable {
        override fun run() {
            // The modulo wraps back to the first slide, so with 3 slides item 2 goes to 0. An
            // empty list skips the move but still reschedules.
            if (slides.isNotEmpty()) pager.currentItem = (pager.currentItem + 1) % slides.size
            // periodMs is read again on every run, so a later startSliding call changes the pace
            // of the loop already running.
            postDelayed(this, periodMs)
        }
    }

    init {
        pager.adapter = SlideAdapter()
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImageList(imageList: List<SlideModel>) {
        slides = imageList
        pager.adapter!!.notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    fun startSliding(period: Long) {
        periodMs = period
        // Clears any earlier post so repeated calls do not stack two loops that would each advance
        // once per period.
        removeCallbacks(nextSlide)
        postDelayed(nextSlide, period)
    }

    private inner class SlideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.slide_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.slidetitle).text = slides[position].title
            Glide.with(holder.itemView).load(slides[position].url)
                .placeholder(R.drawable.gradient_scheme)
                .into(holder.itemView.findViewById<ImageView>(R.id.slideimage))
            // adapterPosition is read at tap time rather than captured at bind, so the reported
            // index follows later changes to the data.
            holder.itemView.setOnClickListener { itemClickListener?.onItemSelected(holder.adapterPosition) }
        }

        override fun getItemCount(): Int = slides.size
    }
}
