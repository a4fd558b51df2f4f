/*
 * A PageActivity given the page path "classifications/cranialnerves.html", nothing more.
 */
package com.galrevio.pharmapedia.classifications

import com.galrevio.pharmapedia.PageActivity

class CranialNervesActivity : PageActivity("classifications/cranialnerves.html")
