/*
 * A PageActivity given the page path "classificationsdrugs/diuretics.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class DiureticsDrugsActivity : PageActivity("classificationsdrugs/diuretics.html")
