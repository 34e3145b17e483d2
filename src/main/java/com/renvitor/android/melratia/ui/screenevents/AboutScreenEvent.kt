/*
 * Three singleton data objects make up the about screen's event type.
 */
package com.renvitor.android.melratia.ui.screenevents

interface AboutScreenEvent {
    data object OnBack : AboutScreenEvent
    data object OnDisconnect : AboutScreenEvent
    data object OnDismiss : AboutScreenEvent
}
