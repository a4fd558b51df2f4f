/*
 * A PageActivity given the page path "classificationsdrugs/antihyperlipidemic.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntiHyperlipidemicActivity : PageActivity("classificationsdrugs/antihyperlipidemic.html")
