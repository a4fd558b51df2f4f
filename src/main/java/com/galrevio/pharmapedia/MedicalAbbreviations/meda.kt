/*
 * Shows the abbreviations page named by the intent's "text" extra.
 */
package com.galrevio.pharmapedia.MedicalAbbreviations

class meda : LetterActivity("text")
