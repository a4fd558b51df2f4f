package com.galrevio.pharmapedia.chatmessage.Model

/**
 * A record under "Users" as the users list reads it through getValue: the fields its rows show.
 */
class User {
    /**
     * Each field stays null when the record lacks it.
     */
    var name: String? = null
    var status: String? = null
    var image: String? = null
    var verifiednew: String? = null
    var directmessagestate: String? = null
}
