/*
 * A PageActivity given the page path "classificationsdrugs/antihistamines.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntihistaminesdrugsActivity : PageActivity("classificationsdrugs/antihistamines.html")
