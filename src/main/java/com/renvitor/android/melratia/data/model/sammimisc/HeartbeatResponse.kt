package com.renvitor.android.melratia.data.model.sammimisc

import kotlinx.serialization.Serializable

/**
 * Answer to a SAMMI heartbeat ({"op": 1}), sent back with the same op.
 */
@Serializable
data class HeartbeatResponse(
    val op: Int = 1,
)
