/*
 * A PageActivity given the page path "labvalues/hormones.html" is not this; it is given
 * "labvalues/lipids.html", nothing more.
 */
package com.galrevio.pharmapedia.labvalues

import com.galrevio.pharmapedia.PageActivity

class LipidsLabActivity : PageActivity("labvalues/lipids.html")
