/*
 * A PageActivity given the page path "classifications/dosageforms.html", nothing more.
 */
package com.galrevio.pharmapedia.classifications

import com.galrevio.pharmapedia.PageActivity

class DosageformActivity : PageActivity("classifications/dosageforms.html")
