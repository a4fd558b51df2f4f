/*
 * A PageActivity given the page path "classifications/aminoacids.html", nothing more.
 */
package com.galrevio.pharmapedia.classifications

import com.galrevio.pharmapedia.PageActivity

class AminoacidsActivity : PageActivity("classifications/aminoacids.html")
