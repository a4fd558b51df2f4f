/*
 * A PageActivity given the page path "classificationsdrugs/bonedisorders.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class BonedisordersActivity : PageActivity("classificationsdrugs/bonedisorders.html")
