/*
 * A PageActivity given the page path "labvalues/acidbase.html", nothing more.
 */
package com.galrevio.pharmapedia.labvalues

import com.galrevio.pharmapedia.PageActivity

class AcidbaseActivity : PageActivity("labvalues/acidbase.html")
