package com.renvitor.android.melratia.data.model.dmc

/**
 * Why a connection failed. toString gives the error code that errorStringMessages turns into the
 * message shown to the user.
 */
enum class WebsocketError(private val errorCode: String) {
    NO_NETWORK("NO_NETWORK"),
    SAMMI_DISCONNECT("DISCONNECT"),
    REFUSED("REFUSED"),
    TIMEOUT("TIMEOUT"),
    PASS_REQUIRED("NEED_PASS"),
    UNKNOWN_SAMMI("UNKNOWN"),
    BAD_PASS("BAD_PASS"),
    OLD_SAMMI_VERSION("BAD_VERSION");

    override fun toString(): String = errorCode
}
