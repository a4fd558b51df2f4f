/*
 * A PageActivity given the page path "labvalues/electrolytes.html", nothing more.
 */
package com.galrevio.pharmapedia.labvalues

import com.galrevio.pharmapedia.PageActivity

class ElectrolytesLabActivity : PageActivity("labvalues/electrolytes.html")
