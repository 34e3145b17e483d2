/*
 * Renders the licensing page as a Scaffold: the top bar sends OnBack, the snackbar host reports
 * reconnect attempts from the component's websocket state, and a lazy list shows a row of privacy
 * and EULA buttons followed by the dmcApacheLicenses entries. Every user action goes to the
 * component as a LicensesScreenEvent. The only local state is the remembered SnackbarHostState.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.data.model.dmc.dmcApacheLicenses
import com.renvitor.android.melratia.ui.composables.DeckMatePageTitle
import com.renvitor.android.melratia.ui.composables.LibraryEntryRowBasic
import com.renvitor.android.melratia.ui.composables.RoundButton
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.navcomponents.licensing.DefaultLicensingScreenComponent
import com.renvitor.android.melratia.ui.screenevents.LicensesScreenEvent
import melratia.composeapp.generated.resources.MENU_EULA
import melratia.composeapp.generated.resources.MENU_PRIVACY
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_BACK
import melratia.composeapp.generated.resources.TEXT_CANCEL
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

/**
 * The Licensing screen: the privacy policy and EULA links, then one row per dependency, each
 * opening its page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LicensingScreen(component: DefaultLicensingScreenComponent) {
    // collectAsState turns the flow into Compose state, so each new status recomposes the screen
    // and restarts the LaunchedEffect keyed on it.
    val websocketState by component.websocketStateFlow.collectAsState()
    // Remembered so that the same host, and any snackbar it is showing, survives recomposition;
    // the Scaffold's snackbarHost reads it.
    val snackBarHostState = remember { SnackbarHostState() }

    // Same reconnect message as the other screens; Cancel stops the retries.
    LaunchedEffect(websocketState) {
        // Copied into a local val because a delegated property can't be smart-cast; the local lets
        // the is-check expose retriesRemaining.
        val state = websocketState
        if (state is WebsocketStatus.Reconnecting) {
            // showSnackbar suspends until the snackbar is dismissed, its action is tapped or it
            // times out. If websocketState changes first, the effect is cancelled and the snackbar
            // goes with it, so a newer Reconnecting status replaces the old message. For example,
            // retriesRemaining 3 reaches errorStringMessages as "3".
            val snackBarResult = snackBarHostState.showSnackbar(
                message = getString(errorStringMessages(state.retriesRemaining.toString())),
                actionLabel = getString(Res.string.TEXT_CANCEL),
                duration = SnackbarDuration.Long
            )
            // Only an explicit Cancel tap sends OnDisconnect; a timeout or a swipe-away gives
            // Dismissed, and nothing is sent.
            if (snackBarResult == SnackbarResult.ActionPerformed) {
                component.onEvent(LicensesScreenEvent.OnDisconnect)
            }
        }
    }

    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { DeckMatePageTitle() },
                modifier = Modifier.windowInsetsPadding(WindowInsets.displayCutout),
                navigationIcon = {
                    IconButton(onClick = { component.onEvent(LicensesScreenEvent.OnBack) }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(Res.string.TEXT_BACK)
                        )
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackBarHostState) }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Placed as a single item ahead of the licence rows, so the buttons scroll away with
            // the list instead of staying pinned.
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(10.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    RoundButton(stringResource(Res.string.MENU_PRIVACY), true) {
                        component.onEvent(LicensesScreenEvent.OnPrivacyPolicy)
                    }
                    RoundButton(stringResource(Res.string.MENU_EULA), true) {
                        component.onEvent(LicensesScreenEvent.OnEULA)
                    }
                }
            }
            // Adds one LibraryEntryRowBasic per element of dmcApacheLicenses, in list order; no
            // key is given, so rows are keyed by position.
            items(dmcApacheLicenses) { licenseEntry ->
                LibraryEntryRowBasic(licenseEntry)
            }
        }
    }
}
