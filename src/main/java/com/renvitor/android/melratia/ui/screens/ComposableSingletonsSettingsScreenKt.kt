package com.renvitor.android.melratia.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/** Static singletons of non-capturing composable lambdas for use in the composition lambdas. */
internal object ComposableSingletonsSettingsScreenKt {
  /** Lambda 1581761602 */
  internal val lambda1581761602: @Composable () -> Unit =
      composableLambdaInstance(
      1581761602,
      false,
      SettingsScreenLambda1581761602) as @Composable () -> Unit

  /** Lambda -349669470 */
  internal val lambda349669470: @Composable () -> Unit =
      composableLambdaInstance(
      -349669470,
      false,
      SettingsScreenLambda349669470) as @Composable () -> Unit

  /** Lambda -681711793 */
  internal val lambda681711793: @Composable () -> Unit =
      composableLambdaInstance(
      -681711793,
      false,
      SettingsScreenLambda681711793) as @Composable () -> Unit
}
