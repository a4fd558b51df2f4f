/*
 * Callback for reporting that the item at a given position changed.
 */
package com.galrevio.pharmapedia.interfaces

interface ItemChangeListener {
    fun onItemChanged(position: Int)
}
