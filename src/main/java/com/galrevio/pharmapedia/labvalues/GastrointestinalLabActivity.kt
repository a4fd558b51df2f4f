/*
 * A PageActivity given the page path "labvalues/gastrointestinal.html", nothing more.
 */
package com.galrevio.pharmapedia.labvalues

import com.galrevio.pharmapedia.PageActivity

class GastrointestinalLabActivity : PageActivity("labvalues/gastrointestinal.html")
