/*
 * A PageActivity given the page path "classificationsdrugs/antianginal.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntiAnginalDrugsActivity : PageActivity("classificationsdrugs/antianginal.html")
