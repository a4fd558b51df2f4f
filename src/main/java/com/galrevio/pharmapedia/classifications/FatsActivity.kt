/*
 * A PageActivity given the page path "classifications/fats.html", nothing more.
 */
package com.galrevio.pharmapedia.classifications

import com.galrevio.pharmapedia.PageActivity

class FatsActivity : PageActivity("classifications/fats.html")
