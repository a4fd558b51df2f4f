/*
 * A PageActivity given the page path "labvalues/tumourmarkers.html", nothing more.
 */
package com.galrevio.pharmapedia.labvalues

import com.galrevio.pharmapedia.PageActivity

class TumormarkersLabctivity : PageActivity("labvalues/tumourmarkers.html")
