/*
 * A PageActivity given the page path "classificationsdrugs/antidiabetic.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntidiabeticActivity : PageActivity("classificationsdrugs/antidiabetic.html")
