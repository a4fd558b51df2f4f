/*
 * A PageActivity given the page path "classificationsdrugs/urologicdisorders.html", nothing more.
 */
package com.galrevio.pharmapedia.classificationsdrugs

import com.galrevio.pharmapedia.PageActivity

class UrologicdisordersdrugsActivity : PageActivity("classificationsdrugs/urologicdisorders.html")
