/*
 * Holds one note's text and date string, in a form the Firebase database mapper can fill.
 */
package com.galrevio.pharmapedia.ui.Home

class Notesmodel {
    var timestampnotes: String? = null
    var descnotes: String? = null

    constructor() {}
    constructor(descnotes: String?, timestampnotes: String?) {
        this.descnotes = descnotes
        this.timestampnotes = timestampnotes
    }
}
