/*
 * A PageActivity given the page path "labvalues/hormones.html", nothing more.
 */
package com.galrevio.pharmapedia.labvalues

import com.galrevio.pharmapedia.PageActivity

class HormonesActivity : PageActivity("labvalues/hormones.html")
