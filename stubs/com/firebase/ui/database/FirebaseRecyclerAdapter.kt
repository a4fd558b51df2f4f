// Stand-in for FirebaseUI's FirebaseRecyclerAdapter: once listening, holds the query's children in
// its order and refreshes the list on every change.
package com.firebase.ui.database

import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

abstract class FirebaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(private val options: FirebaseRecyclerOptions<T>) :
    RecyclerView.Adapter<VH>() {

    private var items: List<DataSnapshot> = emptyList()

    private val listener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            items = snapshot.children.toList()
            notifyDataSetChanged()
        }

        // Errors are dropped here, unlike FirebaseUI's adapter, which passes them to an
        // overridable onError.
        override fun onCancelled(error: DatabaseError) {}
    }

    fun startListening() {
        options.query.addValueEventListener(listener)
    }

    fun stopListening() {
        options.query.removeEventListener(listener)
    }

    fun getRef(position: Int): DatabaseReference = items[position].ref

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, position, items[position].getValue(options.modelClass)!!)
    }

    protected abstract fun onBindViewHolder(holder: VH, position: Int, model: T)
}
