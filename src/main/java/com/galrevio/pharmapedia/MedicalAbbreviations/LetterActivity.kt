package com.galrevio.pharmapedia.MedicalAbbreviations

import com.galrevio.pharmapedia.PageActivity

/**
 * A letter's abbreviations page; the letter arrives under the extra key Medicalabbreviations
 * uses for it ("text" for A, "image" for the others).
 */
open class LetterActivity(private val key: String) : PageActivity() {
    /**
     * For example, the extra "B" opens abbreviations/b.html. A missing extra throws.
     */
    override fun pagePath() = "abbreviations/" + intent.getStringExtra(key)!!.lowercase() + ".html"
}
