package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.ui.composables.DMCInfoButtons
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_CANCEL
import org.jetbrains.compose.resources.getString

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun SettingsScreen(component: DefaultSettingsScreenComponent) {
    // Until the preferences flow first emits, the screen renders a default UserPreferences().
    val userPreferencesState by component.userPreferencesFlow.collectAsState(UserPreferences())

    val websocketState by component.websocketStateFlow.collectAsState()

    // The first card receives this requester together with the composition scope, because bringing
    // a field into view is a suspending call.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val snackBarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // Observe changes in websocketState; while reconnecting, offer to cancel and disconnect
    LaunchedEffect(websocketState) {
        // The status is bound to a local because a delegated property cannot be smart-cast to
        // Reconnecting.
        when(val state = websocketState) {
            is WebsocketStatus.Reconnecting -> {
                val retryMessage = getString(errorStringMessages(state.retriesRemaining.toString()))
                val action = getString(Res.string.TEXT_CANCEL)

                // This suspends until the snackbar is dismissed or its action is tapped. Passing
                // false means no separate close icon is shown, so Cancel is the only action.
                when(snackBarHostState.showSnackbar(retryMessage, action, false,
                    SnackbarDuration.Long)) {
                    // Dismissal or timeout does nothing here; only the Cancel action sends a
                    // disconnect.
                    SnackbarResult.Dismissed -> {}
                    SnackbarResult.ActionPerformed -> {
                        component.onEvent(SettingsScreenEvent.OnDisconnect)
                    }
                }
            }

            else -> {}
        }
    }

    // In the column below, inner padding comes before imePadding and scrolling. That keeps content
    // clear of the bars and shrinks the viewport while the keyboard is open.
    Scaffold(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { settingsTopBarTitle() },
                modifier = Modifier.windowInsetsPadding(WindowInsets.displayCutout),
                navigationIcon = { settingsNavigationIcon(component) }
            )
        },
        snackbarHost = {
            SnackbarHost(
                hostState = snackBarHostState
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(innerPadding)
                .imePadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Spacer(modifier = Modifier.height(20.dp))

            Card(
                modifier = Modifier.padding(start = 40.dp, end = 40.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                )
            ) {
                firstCardContent(
                    bringFieldIntoView = bringIntoViewRequester,
                    coroutineScope = scope,
                    component = component, userPreferencesState = userPreferencesState)
            }

            Spacer(modifier = Modifier.height(20.dp))

            // This card pads all four sides. Each gap around it is 20 dp of spacer plus 40 dp of
            // padding, which is 60 dp, while the other cards pad only horizontally.
            Card(
                modifier = Modifier.padding(40.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                )
            ) {
                secondCardContent(component, userPreferencesState)
            }

            Spacer(modifier = Modifier.height(20.dp))

            Card(
                modifier = Modifier.padding(start = 40.dp, end = 40.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                )
            ) {
                thirdCardContent(component, userPreferencesState)
            }

            Spacer(modifier = Modifier.height(24.dp))

            DMCInfoButtons(
                onAbout = { component.onEvent(SettingsScreenEvent.OnAbout) },
                onLicenses = { component.onEvent(SettingsScreenEvent.OnLicenses) }
            )

            Spacer(
                modifier = Modifier
                    .height(32.dp)
                    .imePadding()
            )
        }
    }
}
