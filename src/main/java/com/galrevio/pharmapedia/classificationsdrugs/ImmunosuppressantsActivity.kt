/*
 * A PageActivity given the page path "classificationsdrugs/immunosuppressants.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class ImmunosuppressantsActivity : PageActivity("classificationsdrugs/immunosuppressants.html")
