/*
 * A PageActivity given the page path "classifications/antibodies.html", nothing more.
 */
package com.galrevio.pharmapedia.classifications

import com.galrevio.pharmapedia.PageActivity

class AntibodiesActivity : PageActivity("classifications/antibodies.html")
