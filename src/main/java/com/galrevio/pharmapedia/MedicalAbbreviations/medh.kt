/*
 * Shows the abbreviations page named by the intent's "image" extra.
 */
package com.galrevio.pharmapedia.MedicalAbbreviations

class medh : LetterActivity("image")
