/*
 * Maps an error code string to the string resource for its message, as a pure lookup with no state
 * or side effects.
 */
package com.renvitor.android.melratia.ui.composables

import melratia.composeapp.generated.resources.ERR_BAD_PASS
import melratia.composeapp.generated.resources.ERR_BAD_VERSION
import melratia.composeapp.generated.resources.ERR_DECK_MISSING
import melratia.composeapp.generated.resources.ERR_DISCONNECT
import melratia.composeapp.generated.resources.ERR_NEED_PASS
import melratia.composeapp.generated.resources.ERR_RECONNECT1
import melratia.composeapp.generated.resources.ERR_RECONNECT2
import melratia.composeapp.generated.resources.ERR_RECONNECT3
import melratia.composeapp.generated.resources.ERR_REFUSED
import melratia.composeapp.generated.resources.ERR_TIMEOUT
import melratia.composeapp.generated.resources.ERR_UNKNOWN
import melratia.composeapp.generated.resources.Res

import org.jetbrains.compose.resources.StringResource

/**
 * Matching is exact and case-sensitive. The digit codes "1" to "3" pick three separate reconnect
 * messages, and null or any unlisted code falls back to the unknown-error message. Example:
 * "TIMEOUT" yields ERR_TIMEOUT, while "timeout" or null yields ERR_UNKNOWN.
 */
fun errorStringMessages(errorCode: String?): StringResource = when (errorCode) {
    "DECK_MISSING" -> Res.string.ERR_DECK_MISSING
    "BAD_VERSION" -> Res.string.ERR_BAD_VERSION
    "BAD_PASS" -> Res.string.ERR_BAD_PASS
    "TIMEOUT" -> Res.string.ERR_TIMEOUT
    "NEED_PASS" -> Res.string.ERR_NEED_PASS
    "1" -> Res.string.ERR_RECONNECT1
    "2" -> Res.string.ERR_RECONNECT2
    "3" -> Res.string.ERR_RECONNECT3
    "DISCONNECT" -> Res.string.ERR_DISCONNECT
    "REFUSED" -> Res.string.ERR_REFUSED
    else -> Res.string.ERR_UNKNOWN
}
