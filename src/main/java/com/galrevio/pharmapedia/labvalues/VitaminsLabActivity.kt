/*
 * A PageActivity given the page path "labvalues/vitamins.html", nothing more.
 */
package com.galrevio.pharmapedia.labvalues

import com.galrevio.pharmapedia.PageActivity

class VitaminsLabActivity : PageActivity("labvalues/vitamins.html")
