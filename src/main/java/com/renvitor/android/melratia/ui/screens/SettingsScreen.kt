/*
 * Builds the settings screen from three streams on the component: user preferences, websocket
 * status and file-logging settings. Each stream is collected into Compose state and handed to
 * section objects, which are drawn in stacked cards inside one scrolling column. While the socket
 * is reconnecting, a snackbar offers a Cancel action that sends a disconnect event. The logging
 * card appears only on Android and only when file logging reports itself available. Its log-level
 * picker is a read-only dropdown whose menu shares one expanded flag with the field and reports
 * the chosen level through a callback.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renvitor.android.melratia.getPlatform
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.logging.FileLogLevel
import com.renvitor.android.melratia.ui.composables.DMCInfoButtons
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_CANCEL
import melratia.composeapp.generated.resources.TEXT_DEBUG_LOG_LEVEL
import melratia.composeapp.generated.resources.TEXT_LOG_LEVEL_DEBUG
import melratia.composeapp.generated.resources.TEXT_LOG_LEVEL_ERROR
import melratia.composeapp.generated.resources.TEXT_LOG_LEVEL_INFO
import melratia.composeapp.generated.resources.TEXT_LOG_LEVEL_VERBOSE
import melratia.composeapp.generated.resources.TEXT_LOG_LEVEL_WARNING
import melratia.composeapp.generated.resources.TEXT_SETTINGS

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    component: DefaultSettingsScreenComponent,
) {
    // The sections receive the State object itself rather than its value, so each reads .value
    // where needed. Until the flow's first emission they see a default UserPreferences().
    val userPreferencesState = component.userPreferencesFlow.collectAsState(initial = UserPreferences())
    // collectAsState with no initial value is only available on a StateFlow, so this flow always
    // has a current status to start from.
    val websocketState by component.websocketStateFlow.collectAsState()
    val fileLoggingState = component.fileLoggingController.settings.collectAsState()
    // A single requester is created and remembered here, and only the device control section
    // receives it, as the client name field's requester.
    val requester = remember { BringIntoViewRequester() }
    val snackBarHostState = remember { SnackbarHostState() }
    // This scope is tied to the screen's composition, so work the device section launches in it is
    // cancelled when the screen leaves.
    val coroutineScope = rememberCoroutineScope()

    // The effect is keyed on the status, so each change cancels the previous run, including one
    // still suspended in showSnackbar, and starts a new one.
    LaunchedEffect(websocketState) {
        // A delegated property cannot be smart-cast, so the branch below casts websocketState
        // explicitly to read retriesRemaining.
        if (websocketState is WebsocketStatus.Reconnecting) {
            // errorStringMessages is given the remaining retry count as text and must return a
            // StringResource, because getString resolves its result.
            val snackBarText =
                getString(
                    errorStringMessages(
                        (websocketState as WebsocketStatus.Reconnecting).retriesRemaining.toString()
                    )
                )
            val snackBarActionText = getString(Res.string.TEXT_CANCEL)
            // The arguments are, in order: the message, the action label, no separate dismiss
            // icon, and long duration. The only user choice is therefore Cancel. The call suspends
            // until the snackbar is dismissed or the action is tapped.
            val snackBarAction = snackBarHostState.showSnackbar(
                snackBarText,
                snackBarActionText,
                false,
                SnackbarDuration.Long
            )
            // Tapping Cancel stops reconnecting by asking the component to disconnect. A timeout
            // or swipe leaves the reconnect attempt running.
            when (snackBarAction) {
                SnackbarResult.ActionPerformed -> {
                    component.onEvent(SettingsScreenEvent.OnDisconnect)
                }

                SnackbarResult.Dismissed -> {
                    // do nothing
                }
            }
        }
    }

    Scaffold(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        modifier = Modifier,
                        text = stringResource(Res.string.TEXT_SETTINGS),
                    )
                },
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.displayCutout),
                navigationIcon = { SettingsScreenNavigationIcon(component) },
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackBarHostState)
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(innerPadding)
                .imePadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            // Each section sits in a card with 40dp side margins and the secondary container
            // colour. The spacers between cards set the vertical rhythm.
            Card(
                modifier = Modifier
                    .padding(start = 40.dp, end = 40.dp),
                colors =
                    CardDefaults.cardColors(
                        containerColor =
                            MaterialTheme.colorScheme.secondaryContainer,
                    )
            ) {
                // The section object is built and drawn in one expression, inside the card's
                // content.
                SettingsDeviceControlSection(
                    clientNameBringIntoViewRequester = requester,
                    coroutineScope = coroutineScope,
                    component = component,
                    userPreferencesState = userPreferencesState,
                ).run { invoke() }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // This card adds 40dp top and bottom padding on top of the surrounding 20dp spacers.
            // That gives it more space above and below than the other cards.
            Card(
                modifier = Modifier
                    .padding(start = 40.dp, end = 40.dp, top = 40.dp, bottom = 40.dp),
                colors =
                    CardDefaults.cardColors(
                        containerColor =
                            MaterialTheme.colorScheme.secondaryContainer,
                    )
            ) {
                SettingsSavedServerSection(
                    component = component,
                    userPreferencesState = userPreferencesState,
                ).run { Content() }
            }
            Spacer(modifier = Modifier.height(20.dp))
            Card(
                modifier = Modifier
                    .padding(start = 40.dp, end = 40.dp),
                colors =
                    CardDefaults.cardColors(
                        containerColor =
                            MaterialTheme.colorScheme.secondaryContainer,
                    )
            ) {
                // Passing this hands the card's ColumnScope to the section explicitly.
                SettingsDeckDisplaySection(
                    component = component,
                    userPreferencesState = userPreferencesState,
                ).invoke(this)
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Both conditions are read on each recomposition. Because isAvailable comes from
            // collected state, the logging card appears or disappears as the controller's settings
            // change.
            if (
                getPlatform().name.startsWith("Android") &&
                fileLoggingState.value.isAvailable
            ) {
                // With the 24dp spacer above, the logging card sits 44dp below the deck display
                // card. When the card is hidden, only the 24dp gap remains before the info
                // buttons.
                Spacer(modifier = Modifier.height(20.dp))
                Card(
                    modifier = Modifier
                        .padding(start = 40.dp, end = 40.dp),
                    colors =
                        CardDefaults.cardColors(
                            containerColor =
                                MaterialTheme.colorScheme.secondaryContainer,
                        )
                ) {
                    SettingsLoggingSection(
                        component = component,
                        fileLoggingState = fileLoggingState,
                    )
                }
            }
            // The About and Licenses buttons are always shown, whether or not the logging card is.
            DMCInfoButtons(
                onAbout = { component.onEvent(SettingsScreenEvent.OnAbout) },
                onLicenses = { component.onEvent(SettingsScreenEvent.OnLicenses) },
            )
            Spacer(modifier = Modifier
                .height(32.dp)
                .imePadding())
        }
    }
}

/**
 * Shows the selected file log level in a read-only outlined field that opens a menu of all levels.
 * The field never changes its own text: it shows selectedLevel, so the caller must feed the chosen
 * level back in for the field to update. When enabled is false, taps are ignored, so the menu
 * cannot open, and the field, label and icon switch to the outlineVariant colour.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AndroidLogLevelSelector(
    selectedLevel: FileLogLevel,
    enabled: Boolean,
    onLevelSelected: (FileLogLevel) -> Unit,
) {
    // The expanded flag is local to this selector but passed as a MutableState to the menu items,
    // so a selection can close the menu.
    val expanded = remember { mutableStateOf(false) }

    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = {
            if (enabled) {
                expanded.value = !expanded.value
            }
        },
    ) {
        // onValueChange is a no-op and readOnly is set, so the field only displays text. The
        // PrimaryNotEditable anchor makes the whole field a tap target that toggles the menu
        // without opening a keyboard.
        OutlinedTextField(
            value = stringResource(logLevelResource(selectedLevel)),
            onValueChange = { },
            modifier = Modifier
                .menuAnchor(
                    type = ExposedDropdownMenuAnchorType.PrimaryNotEditable,
                )
                .fillMaxWidth()
                .padding(start = 32.dp, end = 32.dp),
            enabled = enabled,
            readOnly = true,
            label = { Text(stringResource(Res.string.TEXT_DEBUG_LOG_LEVEL)) },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(
                    expanded = expanded.value,
                )
            },
            colors =
                OutlinedTextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedTextColor = MaterialTheme.colorScheme.onPrimary,
                    disabledTextColor = MaterialTheme.colorScheme.outlineVariant,
                    focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    focusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                    disabledBorderColor = MaterialTheme.colorScheme.outlineVariant,
                    focusedLabelColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedLabelColor = MaterialTheme.colorScheme.onPrimary,
                    disabledLabelColor = MaterialTheme.colorScheme.outlineVariant,
                    focusedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
                    disabledTrailingIconColor = MaterialTheme.colorScheme.outlineVariant,
                ),
        )

        // Tapping outside the menu closes it without calling onLevelSelected, so the level stays
        // unchanged.
        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
        ) {
            AndroidLogLevelSelectorMenu(onLevelSelected, expanded)
        }
    }
}

/**
 * The when has no else branch, so adding a level to FileLogLevel stops compilation here until it
 * is given a label. For example, WARNING maps to TEXT_LOG_LEVEL_WARNING.
 */
private fun logLevelResource(level: FileLogLevel): StringResource =
    when (level) {
        FileLogLevel.VERBOSE -> Res.string.TEXT_LOG_LEVEL_VERBOSE
        FileLogLevel.DEBUG -> Res.string.TEXT_LOG_LEVEL_DEBUG
        FileLogLevel.INFO -> Res.string.TEXT_LOG_LEVEL_INFO
        FileLogLevel.WARNING -> Res.string.TEXT_LOG_LEVEL_WARNING
        FileLogLevel.ERROR -> Res.string.TEXT_LOG_LEVEL_ERROR
    }

/**
 * One item per FileLogLevel, in severity order. Choosing one reports it and closes the menu.
 */
@Composable
private fun AndroidLogLevelSelectorMenu(
    onLevelSelected: (FileLogLevel) -> Unit,
    expanded: MutableState<Boolean>,
) {
    // Items use the same logLevelResource lookup as the field, so each menu label matches the text
    // the field shows once that level is selected.
    FileLogLevel.entries.forEach { level ->
        DropdownMenuItem(
            text = { Text(stringResource(logLevelResource(level))) },
            onClick = {
                onLevelSelected(level)
                expanded.value = false
            },
        )
    }
}
