/*
 * A PageActivity given the page path "classifications/bacteria.html", nothing more.
 */
package com.galrevio.pharmapedia.classifications

import com.galrevio.pharmapedia.PageActivity

class BacteriaActivity : PageActivity("classifications/bacteria.html")
