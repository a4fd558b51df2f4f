/*
 * A PageActivity given the page path "classificationsdrugs/skindisorders.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class SkindisordersdrugsActivity : PageActivity("classificationsdrugs/skindisorders.html")
