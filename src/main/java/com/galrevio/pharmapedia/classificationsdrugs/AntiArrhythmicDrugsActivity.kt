/*
 * A PageActivity given the page path "classificationsdrugs/antiarrhythmics.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntiArrhythmicDrugsActivity : PageActivity("classificationsdrugs/antiarrhythmics.html")
