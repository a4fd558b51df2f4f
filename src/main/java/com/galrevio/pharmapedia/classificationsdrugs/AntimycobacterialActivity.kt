/*
 * A PageActivity given the page path "classificationsdrugs/antimycobacterial.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class AntimycobacterialActivity : PageActivity("classificationsdrugs/antimycobacterial.html")
