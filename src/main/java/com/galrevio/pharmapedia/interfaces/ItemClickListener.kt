/*
 * Callback for reporting that the item at a given position was selected.
 */
package com.galrevio.pharmapedia.interfaces

interface ItemClickListener {
    fun onItemSelected(position: Int)
}
