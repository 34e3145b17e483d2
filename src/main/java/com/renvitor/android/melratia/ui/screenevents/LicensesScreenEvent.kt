/*
 * Closed set of licenses-screen actions; being sealed, any when over it must handle each case.
 */
package com.renvitor.android.melratia.ui.screenevents

sealed interface LicensesScreenEvent {
    data object OnBack : LicensesScreenEvent

    /**
     * Carries the url to open.
     */
    data class OpenUrl(
        val url: String,
    ) : LicensesScreenEvent

    data object OnPrivacyPolicy : LicensesScreenEvent

    data object OnEULA : LicensesScreenEvent

    data object OnDismiss : LicensesScreenEvent

    data object OnDisconnect : LicensesScreenEvent
}
