/*
 * A PageActivity given the page path "classificationsdrugs/adrenergicagonists.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AdrenergicAgonistsActivity : PageActivity("classificationsdrugs/adrenergicagonists.html")
