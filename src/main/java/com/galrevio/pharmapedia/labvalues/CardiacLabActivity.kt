/*
 * A PageActivity given the page path "labvalues/cardiac.html", nothing more.
 */
package com.galrevio.pharmapedia.labvalues

import com.galrevio.pharmapedia.PageActivity

class CardiacLabActivity : PageActivity("labvalues/cardiac.html")
