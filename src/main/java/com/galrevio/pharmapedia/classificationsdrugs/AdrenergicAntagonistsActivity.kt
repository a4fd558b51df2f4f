/*
 * A PageActivity given the page path "classificationsdrugs/adrenergicantagonists.html", nothing
 * more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AdrenergicAntagonistsActivity : PageActivity("classificationsdrugs/adrenergicantagonists.html")
