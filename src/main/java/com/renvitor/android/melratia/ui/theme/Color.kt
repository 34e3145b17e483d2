/*
 * Holds the opaque ARGB colors that Theme.kt feeds into the app's single Material 3 color scheme,
 * one constant per color role.
 */
package com.renvitor.android.melratia.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each role has its own constant even where values repeat, such as primary and primaryContainer,
 * so changing a shared shade means editing every constant that carries it.
 */
val dmcThemeColorPrimary = Color(0xFF1282A2)
val dmcThemeColorOnPrimary = Color(0xFFFEFCFB)
val dmcThemeColorPrimaryContainer = Color(0xFF1282A2)
val dmcThemeColorOnPrimaryContainer = Color(0xFFFEFCFB)
val dmcThemeColorSecondary = Color(0xFF034078)
val dmcThemeColorOnSecondary = Color(0xFFFEFCFB)
val dmcThemeColorSecondaryContainer = Color(0xFF034078)
val dmcThemeColorOnSecondaryContainer = Color(0xFFFEFCFB)
val dmcThemeColorTertiary = Color(0xFFF4CF29)
val dmcThemeColorOnTertiary = Color(0xFFFEFCFB)
val dmcThemeColorTertiaryContainer = Color(0xFFF4CF29)
val dmcThemeColorOnTertiaryContainer = Color(0xFFFEFCFB)
/**
 * Unlike the primary, secondary and tertiary families, error and errorContainer hold different
 * values, and onError differs from onErrorContainer.
 */
val dmcThemeColorError = Color(0xFFFFB4AB)
val dmcThemeColorErrorContainer = Color(0xFF93000A)
val dmcThemeColorOnError = Color(0xFF690005)
val dmcThemeColorOnErrorContainer = Color(0xFFFEFCFB)
val dmcThemeColorBackground = Color(0xFF001F54)
val dmcThemeColorOnBackground = Color(0xFFFEFCFB)
val dmcThemeColorSurface = Color(0xFF001F54)
val dmcThemeColorOnSurface = Color(0xFFFEFCFB)
val dmcThemeColorSurfaceVariant = Color(0xFF034078)
val dmcThemeColorOnSurfaceVariant = Color(0xFFFEFCFB)
val dmcThemeColorSurfaceTint = Color(0xFF60D4FE)
val dmcThemeColorOutline = Color(0xFF034078)
val dmcThemeColorOutlineVariant = Color(0xFF40484C)
val dmcThemeColorInverseOnSurface = Color(0xFF191C1E)
val dmcThemeColorInverseSurface = Color(0xFFE1E3E4)
val dmcThemeColorInversePrimary = Color(0xFF006782)
val dmcThemeColorScrim = Color(0xFF000000)
