package com.galrevio.pharmapedia.models

/**
 * One slide of the home image slider: the picture's address and its title.
 */
class SlideModel(val url: String, val title: String)
