/*
 * A PageActivity given the page path "classificationsdrugs/antibiotics.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntibioticsActivity : PageActivity("classificationsdrugs/antibiotics.html")
