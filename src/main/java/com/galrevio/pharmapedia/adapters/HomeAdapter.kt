/*
 * Binds a fixed list of Item tiles into home_item views. It inflates them with the context given
 * to the constructor rather than the parent's context.
 */
package com.galrevio.pharmapedia.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.model.Item

/**
 * Topic tiles: each shows its icon and title on the item's colour, and a tap hands the item to
 * the listener.
 */
class HomeAdapter(private val context: Context, private val items: List<Item>, private val listener: ItemListener) :
    RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    interface ItemListener {
        fun onItemClick(item: Item)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.homeitemicon)
        val title: TextView = view.findViewById(R.id.homeitemtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.drawable)
        holder.title.text = item.title
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, for
        // example one missing the leading #. Every item's colour must therefore be a valid colour
        // string.
        holder.itemView.setBackgroundColor(Color.parseColor(item.color))
        // The listener is set again on every bind, so a recycled tile reports the item it
        // currently shows.
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
