/*
 * A PageActivity given the page path "classificationsdrugs/antifungal.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntifungalActivity : PageActivity("classificationsdrugs/antifungal.html")
