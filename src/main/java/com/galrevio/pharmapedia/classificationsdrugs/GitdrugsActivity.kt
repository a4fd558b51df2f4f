/*
 * A PageActivity given the page path "classificationsdrugs/gastrointestinal.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class GitdrugsActivity : PageActivity("classificationsdrugs/gastrointestinal.html")
