/*
 * A PageActivity given the page path "classificationsdrugs/antiviral.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntiviraldrugsActivity : PageActivity("classificationsdrugs/antiviral.html")
