/*
 * Builds one fixed Material 3 color scheme from the constants in Color.kt and installs it around
 * composable content through DMCAppTheme, together with the Kanit typography from getTypography.
 * There is no light, dark or dynamic-color branch, so every caller gets the same DMCColors
 * whatever the system setting is.
 */
package com.renvitor.android.melratia.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Every role is passed explicitly to the ColorScheme constructor. The newer surface and fixed
 * roles have no constants of their own: surfaceBright and surfaceDim reuse surface, and all five
 * surfaceContainer levels reuse primary, so elevated containers show no tonal steps. Each fixed
 * and fixedDim pair reuses its container color, and its on-fixed roles reuse the matching
 * on-container color.
 */
private val DMCColors =
        ColorScheme(
                primary = dmcThemeColorPrimary,
                onPrimary = dmcThemeColorOnPrimary,
                primaryContainer = dmcThemeColorPrimaryContainer,
                onPrimaryContainer = dmcThemeColorOnPrimaryContainer,
                inversePrimary = dmcThemeColorInversePrimary,
                secondary = dmcThemeColorSecondary,
                onSecondary = dmcThemeColorOnSecondary,
                secondaryContainer = dmcThemeColorSecondaryContainer,
                onSecondaryContainer = dmcThemeColorOnSecondaryContainer,
                tertiary = dmcThemeColorTertiary,
                onTertiary = dmcThemeColorOnTertiary,
                tertiaryContainer = dmcThemeColorTertiaryContainer,
                onTertiaryContainer = dmcThemeColorOnTertiaryContainer,
                background = dmcThemeColorBackground,
                onBackground = dmcThemeColorOnBackground,
                surface = dmcThemeColorSurface,
                onSurface = dmcThemeColorOnSurface,
                surfaceVariant = dmcThemeColorSurfaceVariant,
                onSurfaceVariant = dmcThemeColorOnSurfaceVariant,
                surfaceTint = dmcThemeColorSurfaceTint,
                inverseSurface = dmcThemeColorInverseSurface,
                inverseOnSurface = dmcThemeColorInverseOnSurface,
                error = dmcThemeColorError,
                onError = dmcThemeColorOnError,
                errorContainer = dmcThemeColorErrorContainer,
                onErrorContainer = dmcThemeColorOnErrorContainer,
                outline = dmcThemeColorOutline,
                outlineVariant = dmcThemeColorOutlineVariant,
                scrim = dmcThemeColorScrim,
                surfaceBright = dmcThemeColorSurface,
                surfaceContainer = dmcThemeColorPrimary,
                surfaceDim = dmcThemeColorSurface,
                surfaceContainerHigh = dmcThemeColorPrimary,
                surfaceContainerLow = dmcThemeColorPrimary,
                surfaceContainerLowest = dmcThemeColorPrimary,
                surfaceContainerHighest = dmcThemeColorPrimary,
                primaryFixed = dmcThemeColorPrimaryContainer,
                primaryFixedDim = dmcThemeColorPrimaryContainer,
                onPrimaryFixed = dmcThemeColorOnPrimaryContainer,
                onPrimaryFixedVariant = dmcThemeColorOnPrimaryContainer,
                secondaryFixed = dmcThemeColorSecondaryContainer,
                secondaryFixedDim = dmcThemeColorSecondaryContainer,
                onSecondaryFixed = dmcThemeColorOnSecondaryContainer,
                onSecondaryFixedVariant = dmcThemeColorOnSecondaryContainer,
                tertiaryFixed = dmcThemeColorTertiaryContainer,
                tertiaryFixedDim = dmcThemeColorTertiaryContainer,
                onTertiaryFixed = dmcThemeColorOnTertiaryContainer,
                onTertiaryFixedVariant = dmcThemeColorOnTertiaryContainer,
        )

/**
 * Wrap screen content in this at the root so that descendants read the colors and text styles
 * through MaterialTheme; shapes stay at the Material defaults because none are passed.
 */
@Composable
fun DMCAppTheme(content: @Composable () -> Unit) {
    // getTypography is called during this composition because it loads fonts through composable
    // resource calls, so it cannot be built at file level the way DMCColors is.
    MaterialTheme(colorScheme = DMCColors, typography = getTypography(), content = content)
}
