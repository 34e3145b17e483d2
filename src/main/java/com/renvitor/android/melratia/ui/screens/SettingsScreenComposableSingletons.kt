package com.renvitor.android.melratia.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/** Static singletons of non-capturing composable lambdas for use in the composition lambdas. */
internal object SettingsScreenComposableSingletons {
  /** The top bar title */
  internal val settingsTitle: @Composable () -> Unit =
      composableLambdaInstance(
      1581761602,
      false,
      SettingsScreenTitle) as @Composable () -> Unit

  /** The spacer between the cards */
  internal val cardSpacer: @Composable () -> Unit =
      composableLambdaInstance(
      -349669470,
      false,
      SettingsScreenCardSpacer) as @Composable () -> Unit

  /** The spacer above the info buttons */
  internal val infoButtonsSpacer: @Composable () -> Unit =
      composableLambdaInstance(
      -681711793,
      false,
      SettingsScreenInfoButtonsSpacer) as @Composable () -> Unit
}
