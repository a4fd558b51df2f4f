/*
 * A PageActivity given the page path "classifications/blood.html", nothing more.
 */
package com.galrevio.pharmapedia.classifications

import com.galrevio.pharmapedia.PageActivity

class bloodclassificationActivity : PageActivity("classifications/blood.html")
