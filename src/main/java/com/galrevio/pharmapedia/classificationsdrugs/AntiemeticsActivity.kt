/*
 * A PageActivity given the page path "classificationsdrugs/antiemetics.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntiemeticsActivity : PageActivity("classificationsdrugs/antiemetics.html")
