/*
 * A PageActivity given the page path "classificationsdrugs/heartfailure.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class HeartFailureActivity : PageActivity("classificationsdrugs/heartfailure.html")
