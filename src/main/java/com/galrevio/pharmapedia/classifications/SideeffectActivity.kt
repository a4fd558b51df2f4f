/*
 * A PageActivity given the page path "classifications/sideeffects.html", nothing more.
 */
package com.galrevio.pharmapedia.classifications

import com.galrevio.pharmapedia.PageActivity

class SideeffectActivity : PageActivity("classifications/sideeffects.html")
