/*
 * A PageActivity given the page path "classificationsdrugs/cholinergicagonists.html", nothing
 * more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class CholinergicAgonistsActivity : PageActivity("classificationsdrugs/cholinergicagonists.html")
