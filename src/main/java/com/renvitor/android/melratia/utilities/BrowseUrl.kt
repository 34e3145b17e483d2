/*
 * Opens a URL in the browser, preferring the AWT desktop browse action and otherwise launching the
 * platform's opener command, chosen by matching fragments of the lowercased os.name property.
 */
package com.renvitor.android.melratia.utilities

import java.awt.Desktop
import java.net.URI
import java.util.Locale

fun browseUrl(url: String) {
	val osName by lazy(LazyThreadSafetyMode.NONE) { System.getProperty("os.name").lowercase(Locale.getDefault()) }

	// Read only once desktop support is known, as getDesktop throws without it.
	val desktop by lazy(LazyThreadSafetyMode.NONE) { Desktop.getDesktop() }
	if (Desktop.isDesktopSupported() && desktop.isSupported(Desktop.Action.BROWSE)) {
		desktop.browse(URI.create(url))
	} else {
		// On other systems nothing is opened.
		if (osName.contains("mac")) {
			Runtime.getRuntime().exec(arrayOf("open", url))
		} else if (osName.contains("nix") || osName.contains("nux")) {
			Runtime.getRuntime().exec(arrayOf("xdg-open", url))
		}
	}
}
