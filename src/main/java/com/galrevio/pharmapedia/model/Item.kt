package com.galrevio.pharmapedia.model

/**
 * A topic tile of the home grid: its title, icon and background colour (a "#AARRGGBB" string).
 */
class Item(val title: String, val drawable: Int, val color: String)
