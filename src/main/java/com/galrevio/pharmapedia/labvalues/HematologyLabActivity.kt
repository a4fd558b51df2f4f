/*
 * A PageActivity given the page path "labvalues/hematology.html", nothing more.
 */
package com.galrevio.pharmapedia.labvalues

import com.galrevio.pharmapedia.PageActivity

class HematologyLabActivity : PageActivity("labvalues/hematology.html")
