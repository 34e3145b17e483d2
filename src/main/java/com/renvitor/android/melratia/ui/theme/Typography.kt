/*
 * Builds the app's Material 3 type scale from two single-font Kanit families loaded from generated
 * compose resources. DMCAppTheme calls getTypography inside composition and passes the result to
 * MaterialTheme, which exposes the styles to descendants. Display, headline and body styles use
 * the regular family, while title and label styles use the bold one.
 */
package com.renvitor.android.melratia.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.kanit_Bold
import melratia.composeapp.generated.resources.kanit_Regular
import org.jetbrains.compose.resources.Font

/**
 * Must be called from a composable because Font(resource) resolves the font through compose
 * resources. Nothing here is remembered, so each call builds new FontFamily and Typography
 * objects.
 */
@Composable
fun getTypography(): Typography {
    // This family holds only one Font and has no separate bold face. The weight of the styles
    // below comes from choosing kanitFamily or kanitBoldFamily, since none of them sets
    // fontWeight.
    val kanitFamily =
            FontFamily(
                    Font(Res.font.kanit_Regular),
            )

    // The bold file is registered without a weight argument, so its boldness comes from the glyphs
    // in the file itself; all six title and label styles use this family.
    val kanitBoldFamily =
            FontFamily(
                    Font(Res.font.kanit_Bold),
            )

    // All fifteen roles are given, each with a family, a size, a letter spacing and a line height.
    // Line height is always larger than size: for example, displayLarge draws 57sp text on 64sp
    // lines, leaving 7sp of leading. displayLarge is the only style with negative letter spacing,
    // at -0.25sp. titleMedium and bodyLarge share 16sp text on 24sp lines and differ only in
    // family and spacing, 0.15sp against 0.5sp.
    val Typography =
            Typography(
                    displayLarge =
                            TextStyle(
                                    fontFamily = kanitFamily,
                                    fontSize = 57.sp,
                                    letterSpacing = (-0.25).sp,
                                    lineHeight = 64.sp,
                            ),
                    displayMedium =
                            TextStyle(
                                    fontFamily = kanitFamily,
                                    fontSize = 45.sp,
                                    letterSpacing = 0.sp,
                                    lineHeight = 52.sp,
                            ),
                    displaySmall =
                            TextStyle(
                                    fontFamily = kanitFamily,
                                    fontSize = 36.sp,
                                    letterSpacing = 0.sp,
                                    lineHeight = 44.sp,
                            ),
                    headlineLarge =
                            TextStyle(
                                    fontFamily = kanitFamily,
                                    fontSize = 32.sp,
                                    letterSpacing = 0.sp,
                                    lineHeight = 40.sp,
                            ),
                    headlineMedium =
                            TextStyle(
                                    fontFamily = kanitFamily,
                                    fontSize = 28.sp,
                                    letterSpacing = 0.sp,
                                    lineHeight = 36.sp,
                            ),
                    headlineSmall =
                            TextStyle(
                                    fontFamily = kanitFamily,
                                    fontSize = 24.sp,
                                    letterSpacing = 0.sp,
                                    lineHeight = 32.sp,
                            ),
                    titleLarge =
                            TextStyle(
                                    fontFamily = kanitBoldFamily,
                                    fontSize = 22.sp,
                                    letterSpacing = 0.sp,
                                    lineHeight = 28.sp,
                            ),
                    titleMedium =
                            TextStyle(
                                    fontFamily = kanitBoldFamily,
                                    fontSize = 16.sp,
                                    letterSpacing = 0.15.sp,
                                    lineHeight = 24.sp,
                            ),
                    titleSmall =
                            TextStyle(
                                    fontFamily = kanitBoldFamily,
                                    fontSize = 14.sp,
                                    letterSpacing = 0.1.sp,
                                    lineHeight = 20.sp,
                            ),
                    bodyLarge =
                            TextStyle(
                                    fontFamily = kanitFamily,
                                    fontSize = 16.sp,
                                    letterSpacing = 0.5.sp,
                                    lineHeight = 24.sp,
                            ),
                    bodyMedium =
                            TextStyle(
                                    fontFamily = kanitFamily,
                                    fontSize = 14.sp,
                                    letterSpacing = 0.25.sp,
                                    lineHeight = 20.sp,
                            ),
                    bodySmall =
                            TextStyle(
                                    fontFamily = kanitFamily,
                                    fontSize = 12.sp,
                                    letterSpacing = 0.4.sp,
                                    lineHeight = 16.sp,
                            ),
                    labelLarge =
                            TextStyle(
                                    fontFamily = kanitBoldFamily,
                                    fontSize = 14.sp,
                                    letterSpacing = 0.1.sp,
                                    lineHeight = 20.sp,
                            ),
                    labelMedium =
                            TextStyle(
                                    fontFamily = kanitBoldFamily,
                                    fontSize = 12.sp,
                                    letterSpacing = 0.5.sp,
                                    lineHeight = 16.sp,
                            ),
                    labelSmall =
                            TextStyle(
                                    fontFamily = kanitBoldFamily,
                                    fontSize = 11.sp,
                                    letterSpacing = 0.5.sp,
                                    lineHeight = 16.sp,
                            ),
            )
    // Under DMCAppTheme, MaterialTheme.typography yields this object, so changing a size or family
    // here changes every Text that uses that style role.
    return Typography
}
