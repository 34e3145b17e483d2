/*
 * Holds one saved server's id, its URL, its port as text, an optional password and an optional
 * last deck id.
 */
package com.renvitor.android.melratia.dmcdatabase

data class SavedServers(val server_id: Long,
                        val server_url: String,
                        val server_port: String,
                        val server_password: String?,
                        val last_deck_id: String?)
