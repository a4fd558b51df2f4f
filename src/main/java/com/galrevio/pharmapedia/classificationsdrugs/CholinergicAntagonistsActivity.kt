/*
 * A PageActivity given the page path "classificationsdrugs/cholinergicantagonists.html", nothing
 * more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class CholinergicAntagonistsActivity : PageActivity("classificationsdrugs/cholinergicantagonists.html")
