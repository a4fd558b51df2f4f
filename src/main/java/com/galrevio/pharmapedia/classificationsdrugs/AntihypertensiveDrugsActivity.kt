/*
 * A PageActivity given the page path "classificationsdrugs/antihypertensives.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntihypertensiveDrugsActivity : PageActivity("classificationsdrugs/antihypertensives.html")
