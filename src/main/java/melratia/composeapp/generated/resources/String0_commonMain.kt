/*
 * Builds one StringResource per string key of the common source set, each pointing at a byte slice
 * of the single strings.commonMain.cvr file under the MD prefix. Each resource sits in a private
 * lazy val, and an internal extension property on Res.string returns it, so callers write
 * Res.string.KEY and the object is created only on the first read and reused after that. The
 * offsets chain: each one is the previous offset plus the previous size plus 1, because the size
 * leaves out the newline. _collectCommonMainString0Resources at the end puts every one of these
 * properties into a map supplied by the caller. Declarations, offsets and map entries all follow
 * the same alphabetical key order.
 */
package melratia.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Each offset and size below is the byte position and byte length (newline excluded) of that
 * key's line in values/strings.commonMain.cvr. Regenerate this file and the .cvr together; editing
 * either one alone makes the strings read the wrong slice.
 */
private const val MD: String = "composeResources/melratia.composeapp.generated.resources/"

/**
 * by lazy uses Kotlin's default synchronized mode, so the first read from any thread builds the
 * StringResource once and every later read gets that same instance. The first string is the id
 * with the "string:" prefix, and the second is the bare key, which is also the key used in the map
 * at the end.
 */
private val buttonAboutResource: StringResource by lazy {
  // The single ResourceItem has an empty qualifier set, offset 0 and size 28, so this slice starts
  // at the first byte of the file. The next slice begins at 0 + 28 + 1 = 29, one byte past the
  // newline.
  StringResource(
    "string:BUTTON_ABOUT", "BUTTON_ABOUT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 0, 28)),
  )
}

/**
 * A getter with no backing field. Each read returns buttonAboutResource, so the first read of this
 * property is what runs the lazy initializer above.
 */
internal val Res.string.BUTTON_ABOUT: StringResource
  get() = buttonAboutResource

/**
 * Offset 29 comes from the previous entry, 0 + 28 + 1. With size 36, the next slice starts at 29 +
 * 36 + 1 = 66, which is the offset BUTTON_CONNECT uses.
 */
private val buttonClearLogResource: StringResource by lazy {
  StringResource(
    "string:BUTTON_CLEAR_LOG", "BUTTON_CLEAR_LOG",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29, 36)),
  )
}

internal val Res.string.BUTTON_CLEAR_LOG: StringResource
  get() = buttonClearLogResource

/**
 * 66 + 34 + 1 = 101, the offset of BUTTON_LICENSES. Because of this chaining, a change to one size
 * moves the start of every later slice by the same amount.
 */
private val buttonConnectResource: StringResource by lazy {
  StringResource(
    "string:BUTTON_CONNECT", "BUTTON_CONNECT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66, 34)),
  )
}

internal val Res.string.BUTTON_CONNECT: StringResource
  get() = buttonConnectResource

/**
 * 101 + 35 + 1 = 137, the offset of BUTTON_SHARE_LOG below.
 */
private val buttonLicensesResource: StringResource by lazy {
  StringResource(
    "string:BUTTON_LICENSES", "BUTTON_LICENSES",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 101, 35)),
  )
}

internal val Res.string.BUTTON_LICENSES: StringResource
  get() = buttonLicensesResource

/**
 * This is the last BUTTON_ key. The ERR_ keys continue the same chain at 137 + 36 + 1 = 174.
 */
private val buttonShareLogResource: StringResource by lazy {
  StringResource(
    "string:BUTTON_SHARE_LOG", "BUTTON_SHARE_LOG",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 137, 36)),
  )
}

internal val Res.string.BUTTON_SHARE_LOG: StringResource
  get() = buttonShareLogResource

/**
 * The error keys start here and are only connected to the button keys through the offset chain.
 * Their position in the file is fixed by sort order, not by any grouping in code.
 */
private val errBadPassResource: StringResource by lazy {
  StringResource(
    "string:ERR_BAD_PASS", "ERR_BAD_PASS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 174, 40)),
  )
}

internal val Res.string.ERR_BAD_PASS: StringResource
  get() = errBadPassResource

/**
 * At size 91 this is one of the longer slices. The next entry starts at 215 + 91 + 1 = 307.
 */
private val errBadVersionResource: StringResource by lazy {
  StringResource(
    "string:ERR_BAD_VERSION", "ERR_BAD_VERSION",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 215, 91)),
  )
}

internal val Res.string.ERR_BAD_VERSION: StringResource
  get() = errBadVersionResource

private val errDeckMissingResource: StringResource by lazy {
  StringResource(
    "string:ERR_DECK_MISSING", "ERR_DECK_MISSING",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 307, 76)),
  )
}

internal val Res.string.ERR_DECK_MISSING: StringResource
  get() = errDeckMissingResource

/**
 * 384 + 50 + 1 = 435, where ERR_NEED_PASS begins.
 */
private val errDisconnectResource: StringResource by lazy {
  StringResource(
    "string:ERR_DISCONNECT", "ERR_DISCONNECT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 384, 50)),
  )
}

internal val Res.string.ERR_DISCONNECT: StringResource
  get() = errDisconnectResource

private val errNeedPassResource: StringResource by lazy {
  StringResource(
    "string:ERR_NEED_PASS", "ERR_NEED_PASS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 435, 57)),
  )
}

internal val Res.string.ERR_NEED_PASS: StringResource
  get() = errNeedPassResource

/**
 * ERR_RECONNECT1, 2 and 3 all have size 86, so their offsets step by 87 each time: 493, 580, 667.
 * The numbered keys are three separate resources with no shared lookup here.
 */
private val errReconnect1Resource: StringResource by lazy {
  StringResource(
    "string:ERR_RECONNECT1", "ERR_RECONNECT1",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 493, 86)),
  )
}

internal val Res.string.ERR_RECONNECT1: StringResource
  get() = errReconnect1Resource

/**
 * 493 + 86 + 1 = 580.
 */
private val errReconnect2Resource: StringResource by lazy {
  StringResource(
    "string:ERR_RECONNECT2", "ERR_RECONNECT2",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 580, 86)),
  )
}

internal val Res.string.ERR_RECONNECT2: StringResource
  get() = errReconnect2Resource

/**
 * 580 + 86 + 1 = 667. The entry after it starts at 667 + 86 + 1 = 754.
 */
private val errReconnect3Resource: StringResource by lazy {
  StringResource(
    "string:ERR_RECONNECT3", "ERR_RECONNECT3",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 667, 86)),
  )
}

internal val Res.string.ERR_RECONNECT3: StringResource
  get() = errReconnect3Resource

/**
 * Size 135 is the largest in this list, so this slice is the longest line read from the file. The
 * next offset is 754 + 135 + 1 = 890.
 */
private val errRefusedResource: StringResource by lazy {
  StringResource(
    "string:ERR_REFUSED", "ERR_REFUSED",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 754, 135)),
  )
}

internal val Res.string.ERR_REFUSED: StringResource
  get() = errRefusedResource

private val errTimeoutResource: StringResource by lazy {
  StringResource(
    "string:ERR_TIMEOUT", "ERR_TIMEOUT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 890, 47)),
  )
}

internal val Res.string.ERR_TIMEOUT: StringResource
  get() = errTimeoutResource

/**
 * 938 + 55 + 1 = 994, the offset of FORM_PORT, where the error keys end and the form keys begin.
 */
private val errUnknownResource: StringResource by lazy {
  StringResource(
    "string:ERR_UNKNOWN", "ERR_UNKNOWN",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 938, 55)),
  )
}

internal val Res.string.ERR_UNKNOWN: StringResource
  get() = errUnknownResource

private val formPortResource: StringResource by lazy {
  StringResource(
    "string:FORM_PORT", "FORM_PORT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 994, 25)),
  )
}

internal val Res.string.FORM_PORT: StringResource
  get() = formPortResource

/**
 * FORM_URL comes after FORM_PORT because the keys are sorted by name: 994 + 25 + 1 = 1020.
 */
private val formUrlResource: StringResource by lazy {
  StringResource(
    "string:FORM_URL", "FORM_URL",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1020, 28)),
  )
}

internal val Res.string.FORM_URL: StringResource
  get() = formUrlResource

/**
 * 1020 + 28 + 1 = 1049. With size 56, the slice after it starts at 1106.
 */
private val iconTogglePassVisResource: StringResource by lazy {
  StringResource(
    "string:ICON_TOGGLE_PASS_VIS", "ICON_TOGGLE_PASS_VIS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1049, 56)),
  )
}

internal val Res.string.ICON_TOGGLE_PASS_VIS: StringResource
  get() = iconTogglePassVisResource

/**
 * The MENU_ keys start here at 1106, still in the same file and the same single chain of offsets.
 */
private val menuAboutResource: StringResource by lazy {
  StringResource(
    "string:MENU_ABOUT", "MENU_ABOUT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1106, 50)),
  )
}

internal val Res.string.MENU_ABOUT: StringResource
  get() = menuAboutResource

private val menuActionsResource: StringResource by lazy {
  StringResource(
    "string:MENU_ACTIONS", "MENU_ACTIONS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1157, 32)),
  )
}

/**
 * Like every getter here, this returns the same cached object each time, so comparing two reads of
 * Res.string.MENU_ACTIONS by identity gives true.
 */
internal val Res.string.MENU_ACTIONS: StringResource
  get() = menuActionsResource

private val menuCheckVersionResource: StringResource by lazy {
  StringResource(
    "string:MENU_CHECK_VERSION", "MENU_CHECK_VERSION",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1190, 50)),
  )
}

internal val Res.string.MENU_CHECK_VERSION: StringResource
  get() = menuCheckVersionResource

/**
 * 1190 + 50 + 1 = 1241, the offset of MENU_DISCONNECT.
 */
private val menuDisconnectResource: StringResource by lazy {
  StringResource(
    "string:MENU_DISCONNECT", "MENU_DISCONNECT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1241, 39)),
  )
}

internal val Res.string.MENU_DISCONNECT: StringResource
  get() = menuDisconnectResource

private val menuDmcSettingsResource: StringResource by lazy {
  StringResource(
    "string:MENU_DMC_SETTINGS", "MENU_DMC_SETTINGS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1281, 61)),
  )
}

internal val Res.string.MENU_DMC_SETTINGS: StringResource
  get() = menuDmcSettingsResource

/**
 * MENU_DOWNLOAD_UPDATE starts at 1281 + 61 + 1 = 1343 and runs for 48 bytes, up to byte 1391,
 * which is the newline before MENU_EULA at 1392.
 */
private val menuDownloadUpdateResource: StringResource by lazy {
  StringResource(
    "string:MENU_DOWNLOAD_UPDATE", "MENU_DOWNLOAD_UPDATE",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1343, 48)),
  )
}

internal val Res.string.MENU_DOWNLOAD_UPDATE: StringResource
  get() = menuDownloadUpdateResource

private val menuEulaResource: StringResource by lazy {
  StringResource(
    "string:MENU_EULA", "MENU_EULA",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1392, 41)),
  )
}

internal val Res.string.MENU_EULA: StringResource
  get() = menuEulaResource

/**
 * MENU_FULLSCREEN_OFF sorts before MENU_FULLSCREEN_ON, so the OFF slice comes first in the file:
 * 1434, then 1434 + 51 + 1 = 1486.
 */
private val menuFullscreenOffResource: StringResource by lazy {
  StringResource(
    "string:MENU_FULLSCREEN_OFF", "MENU_FULLSCREEN_OFF",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1434, 51)),
  )
}

internal val Res.string.MENU_FULLSCREEN_OFF: StringResource
  get() = menuFullscreenOffResource

private val menuFullscreenOnResource: StringResource by lazy {
  StringResource(
    "string:MENU_FULLSCREEN_ON", "MENU_FULLSCREEN_ON",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1486, 50)),
  )
}

internal val Res.string.MENU_FULLSCREEN_ON: StringResource
  get() = menuFullscreenOnResource

private val menuHelpResource: StringResource by lazy {
  StringResource(
    "string:MENU_HELP", "MENU_HELP",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1537, 25)),
  )
}

internal val Res.string.MENU_HELP: StringResource
  get() = menuHelpResource

private val menuLicensingResource: StringResource by lazy {
  StringResource(
    "string:MENU_LICENSING", "MENU_LICENSING",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1563, 34)),
  )
}

internal val Res.string.MENU_LICENSING: StringResource
  get() = menuLicensingResource

/**
 * 1563 + 34 + 1 = 1598.
 */
private val menuNewVersionResource: StringResource by lazy {
  StringResource(
    "string:MENU_NEW_VERSION", "MENU_NEW_VERSION",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1598, 52)),
  )
}

internal val Res.string.MENU_NEW_VERSION: StringResource
  get() = menuNewVersionResource

private val menuOnlineDocsResource: StringResource by lazy {
  StringResource(
    "string:MENU_ONLINE_DOCS", "MENU_ONLINE_DOCS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1651, 52)),
  )
}

internal val Res.string.MENU_ONLINE_DOCS: StringResource
  get() = menuOnlineDocsResource

private val menuPrivacyResource: StringResource by lazy {
  StringResource(
    "string:MENU_PRIVACY", "MENU_PRIVACY",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1704, 40)),
  )
}

internal val Res.string.MENU_PRIVACY: StringResource
  get() = menuPrivacyResource

/**
 * MENU_QUICK_START is read by the online docs menu items. Its slice starts at 1704 + 40 + 1 =
 * 1745.
 */
private val menuQuickStartResource: StringResource by lazy {
  StringResource(
    "string:MENU_QUICK_START", "MENU_QUICK_START",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1745, 48)),
  )
}

internal val Res.string.MENU_QUICK_START: StringResource
  get() = menuQuickStartResource

private val menuQuitDmcResource: StringResource by lazy {
  StringResource(
    "string:MENU_QUIT_DMC", "MENU_QUIT_DMC",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1794, 49)),
  )
}

internal val Res.string.MENU_QUIT_DMC: StringResource
  get() = menuQuitDmcResource

private val menuReturnSelectResource: StringResource by lazy {
  StringResource(
    "string:MENU_RETURN_SELECT", "MENU_RETURN_SELECT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1844, 54)),
  )
}

internal val Res.string.MENU_RETURN_SELECT: StringResource
  get() = menuReturnSelectResource

private val menuSavedServersResource: StringResource by lazy {
  StringResource(
    "string:MENU_SAVED_SERVERS", "MENU_SAVED_SERVERS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1899, 46)),
  )
}

internal val Res.string.MENU_SAVED_SERVERS: StringResource
  get() = menuSavedServersResource

/**
 * MENU_SETTINGS sorts before MENU_SETTINGS_DESC because the shorter name comes first. That is why
 * 1946 + 33 + 1 = 1980 lands on the _DESC entry and not on MENU_VIEW.
 */
private val menuSettingsResource: StringResource by lazy {
  StringResource(
    "string:MENU_SETTINGS", "MENU_SETTINGS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1946, 33)),
  )
}

internal val Res.string.MENU_SETTINGS: StringResource
  get() = menuSettingsResource

/**
 * MENU_SETTINGS_DESC is a separate key with its own 50-byte slice. It shares no data with
 * MENU_SETTINGS.
 */
private val menuSettingsDescResource: StringResource by lazy {
  StringResource(
    "string:MENU_SETTINGS_DESC", "MENU_SETTINGS_DESC",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1980, 50)),
  )
}

internal val Res.string.MENU_SETTINGS_DESC: StringResource
  get() = menuSettingsDescResource

/**
 * 1980 + 50 + 1 = 2031. MENU_VIEW is the last MENU_ key.
 */
private val menuViewResource: StringResource by lazy {
  StringResource(
    "string:MENU_VIEW", "MENU_VIEW",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2031, 25)),
  )
}

internal val Res.string.MENU_VIEW: StringResource
  get() = menuViewResource

/**
 * The PREF_ keys start at 2031 + 25 + 1 = 2057.
 */
private val prefAndroidFileLoggingResource: StringResource by lazy {
  StringResource(
    "string:PREF_ANDROID_FILE_LOGGING", "PREF_ANDROID_FILE_LOGGING",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2057, 57)),
  )
}

internal val Res.string.PREF_ANDROID_FILE_LOGGING: StringResource
  get() = prefAndroidFileLoggingResource

private val prefAutoAddResource: StringResource by lazy {
  StringResource(
    "string:PREF_AUTO_ADD", "PREF_AUTO_ADD",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2115, 61)),
  )
}

internal val Res.string.PREF_AUTO_ADD: StringResource
  get() = prefAutoAddResource

private val prefAutoConnectResource: StringResource by lazy {
  StringResource(
    "string:PREF_AUTO_CONNECT", "PREF_AUTO_CONNECT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2177, 65)),
  )
}

internal val Res.string.PREF_AUTO_CONNECT: StringResource
  get() = prefAutoConnectResource

/**
 * 2177 + 65 + 1 = 2243.
 */
private val prefButtonCornerSizeResource: StringResource by lazy {
  StringResource(
    "string:PREF_BUTTON_CORNER_SIZE", "PREF_BUTTON_CORNER_SIZE",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2243, 55)),
  )
}

internal val Res.string.PREF_BUTTON_CORNER_SIZE: StringResource
  get() = prefButtonCornerSizeResource

private val prefButtonGradientsResource: StringResource by lazy {
  StringResource(
    "string:PREF_BUTTON_GRADIENTS", "PREF_BUTTON_GRADIENTS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2299, 53)),
  )
}

internal val Res.string.PREF_BUTTON_GRADIENTS: StringResource
  get() = prefButtonGradientsResource

private val prefButtonTextShadowsResource: StringResource by lazy {
  StringResource(
    "string:PREF_BUTTON_TEXT_SHADOWS", "PREF_BUTTON_TEXT_SHADOWS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2353, 60)),
  )
}

internal val Res.string.PREF_BUTTON_TEXT_SHADOWS: StringResource
  get() = prefButtonTextShadowsResource

private val prefKeepScreenOnResource: StringResource by lazy {
  StringResource(
    "string:PREF_KEEP_SCREEN_ON", "PREF_KEEP_SCREEN_ON",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2414, 47)),
  )
}

internal val Res.string.PREF_KEEP_SCREEN_ON: StringResource
  get() = prefKeepScreenOnResource

private val prefRememberServerResource: StringResource by lazy {
  StringResource(
    "string:PREF_REMEMBER_SERVER", "PREF_REMEMBER_SERVER",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2462, 56)),
  )
}

internal val Res.string.PREF_REMEMBER_SERVER: StringResource
  get() = prefRememberServerResource

/**
 * PREF_RETRY_LOST_CONN starts at 2462 + 56 + 1 = 2519. With size 80, the slice after it starts at
 * 2600.
 */
private val prefRetryLostConnResource: StringResource by lazy {
  StringResource(
    "string:PREF_RETRY_LOST_CONN", "PREF_RETRY_LOST_CONN",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2519, 80)),
  )
}

internal val Res.string.PREF_RETRY_LOST_CONN: StringResource
  get() = prefRetryLostConnResource

/**
 * The PREF_SEC_ keys sort after PREF_RETRY_ and before PREF_SHOW_, so they sit in the middle of
 * the PREF_ run and not in a block of their own.
 */
private val prefSecAndroidLoggingResource: StringResource by lazy {
  StringResource(
    "string:PREF_SEC_ANDROID_LOGGING", "PREF_SEC_ANDROID_LOGGING",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2600, 44)),
  )
}

internal val Res.string.PREF_SEC_ANDROID_LOGGING: StringResource
  get() = prefSecAndroidLoggingResource

private val prefSecDeckDisplayResource: StringResource by lazy {
  StringResource(
    "string:PREF_SEC_DECK_DISPLAY", "PREF_SEC_DECK_DISPLAY",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2645, 45)),
  )
}

internal val Res.string.PREF_SEC_DECK_DISPLAY: StringResource
  get() = prefSecDeckDisplayResource

private val prefSecDeviceControlResource: StringResource by lazy {
  StringResource(
    "string:PREF_SEC_DEVICE_CONTROL", "PREF_SEC_DEVICE_CONTROL",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2691, 39)),
  )
}

internal val Res.string.PREF_SEC_DEVICE_CONTROL: StringResource
  get() = prefSecDeviceControlResource

/**
 * 2691 + 39 + 1 = 2731.
 */
private val prefSecSavedServerResource: StringResource by lazy {
  StringResource(
    "string:PREF_SEC_SAVED_SERVER", "PREF_SEC_SAVED_SERVER",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2731, 49)),
  )
}

internal val Res.string.PREF_SEC_SAVED_SERVER: StringResource
  get() = prefSecSavedServerResource

private val prefShowDeactivatedDecksResource: StringResource by lazy {
  StringResource(
    "string:PREF_SHOW_DEACTIVATED_DECKS", "PREF_SHOW_DEACTIVATED_DECKS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2781, 67)),
  )
}

internal val Res.string.PREF_SHOW_DEACTIVATED_DECKS: StringResource
  get() = prefShowDeactivatedDecksResource

/**
 * This is the last PREF_ key. The TEXT_ keys continue at 2849 + 62 + 1 = 2912.
 */
private val prefUpdateChecksResource: StringResource by lazy {
  StringResource(
    "string:PREF_UPDATE_CHECKS", "PREF_UPDATE_CHECKS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2849, 62)),
  )
}

internal val Res.string.PREF_UPDATE_CHECKS: StringResource
  get() = prefUpdateChecksResource

private val textBackResource: StringResource by lazy {
  StringResource(
    "string:TEXT_BACK", "TEXT_BACK",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2912, 25)),
  )
}

internal val Res.string.TEXT_BACK: StringResource
  get() = textBackResource

/**
 * TEXT_CANCEL is the action label the settings screen loads with getString for its reconnect
 * snackbar. It starts at 2912 + 25 + 1 = 2938.
 */
private val textCancelResource: StringResource by lazy {
  StringResource(
    "string:TEXT_CANCEL", "TEXT_CANCEL",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2938, 27)),
  )
}

internal val Res.string.TEXT_CANCEL: StringResource
  get() = textCancelResource

/**
 * TEXT_DEBUG_LOG_LEVEL is the label of the log level selector. It starts at 2938 + 27 + 1 = 2966.
 */
private val textDebugLogLevelResource: StringResource by lazy {
  StringResource(
    "string:TEXT_DEBUG_LOG_LEVEL", "TEXT_DEBUG_LOG_LEVEL",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2966, 40)),
  )
}

internal val Res.string.TEXT_DEBUG_LOG_LEVEL: StringResource
  get() = textDebugLogLevelResource

private val textDismissResource: StringResource by lazy {
  StringResource(
    "string:TEXT_DISMISS", "TEXT_DISMISS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3007, 32)),
  )
}

internal val Res.string.TEXT_DISMISS: StringResource
  get() = textDismissResource

/**
 * The five TEXT_LOG_LEVEL_ keys follow alphabetical order (DEBUG, ERROR, INFO, VERBOSE, WARNING),
 * not the order of FileLogLevel entries. logLevelResource picks them by name, so their order here
 * has no effect on the menu.
 */
private val textLogLevelDebugResource: StringResource by lazy {
  StringResource(
    "string:TEXT_LOG_LEVEL_DEBUG", "TEXT_LOG_LEVEL_DEBUG",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3040, 36)),
  )
}

internal val Res.string.TEXT_LOG_LEVEL_DEBUG: StringResource
  get() = textLogLevelDebugResource

/**
 * 3040 + 36 + 1 = 3077.
 */
private val textLogLevelErrorResource: StringResource by lazy {
  StringResource(
    "string:TEXT_LOG_LEVEL_ERROR", "TEXT_LOG_LEVEL_ERROR",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3077, 36)),
  )
}

internal val Res.string.TEXT_LOG_LEVEL_ERROR: StringResource
  get() = textLogLevelErrorResource

private val textLogLevelInfoResource: StringResource by lazy {
  StringResource(
    "string:TEXT_LOG_LEVEL_INFO", "TEXT_LOG_LEVEL_INFO",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3114, 35)),
  )
}

internal val Res.string.TEXT_LOG_LEVEL_INFO: StringResource
  get() = textLogLevelInfoResource

/**
 * 3114 + 35 + 1 = 3150. VERBOSE and WARNING both have size 42, so WARNING starts at 3150 + 43 =
 * 3193.
 */
private val textLogLevelVerboseResource: StringResource by lazy {
  StringResource(
    "string:TEXT_LOG_LEVEL_VERBOSE", "TEXT_LOG_LEVEL_VERBOSE",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3150, 42)),
  )
}

internal val Res.string.TEXT_LOG_LEVEL_VERBOSE: StringResource
  get() = textLogLevelVerboseResource

private val textLogLevelWarningResource: StringResource by lazy {
  StringResource(
    "string:TEXT_LOG_LEVEL_WARNING", "TEXT_LOG_LEVEL_WARNING",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3193, 42)),
  )
}

internal val Res.string.TEXT_LOG_LEVEL_WARNING: StringResource
  get() = textLogLevelWarningResource

/**
 * TEXT_NO sorts before TEXT_NO_ACTIVE_DECKS and TEXT_NO_SAVED_SERVERS. Its 19-byte slice runs from
 * 3236, and the next one starts at 3236 + 19 + 1 = 3256.
 */
private val textNoResource: StringResource by lazy {
  StringResource(
    "string:TEXT_NO", "TEXT_NO",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3236, 19)),
  )
}

internal val Res.string.TEXT_NO: StringResource
  get() = textNoResource

private val textNoActiveDecksResource: StringResource by lazy {
  StringResource(
    "string:TEXT_NO_ACTIVE_DECKS", "TEXT_NO_ACTIVE_DECKS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3256, 48)),
  )
}

internal val Res.string.TEXT_NO_ACTIVE_DECKS: StringResource
  get() = textNoActiveDecksResource

/**
 * 3256 + 48 + 1 = 3305.
 */
private val textNoSavedServersResource: StringResource by lazy {
  StringResource(
    "string:TEXT_NO_SAVED_SERVERS", "TEXT_NO_SAVED_SERVERS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3305, 53)),
  )
}

internal val Res.string.TEXT_NO_SAVED_SERVERS: StringResource
  get() = textNoSavedServersResource

private val textServerSettingsResource: StringResource by lazy {
  StringResource(
    "string:TEXT_SERVER_SETTINGS", "TEXT_SERVER_SETTINGS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3359, 48)),
  )
}

internal val Res.string.TEXT_SERVER_SETTINGS: StringResource
  get() = textServerSettingsResource

/**
 * TEXT_SETTINGS is the top bar title of the settings screen. It starts at 3359 + 48 + 1 = 3408.
 */
private val textSettingsResource: StringResource by lazy {
  StringResource(
    "string:TEXT_SETTINGS", "TEXT_SETTINGS",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3408, 33)),
  )
}

internal val Res.string.TEXT_SETTINGS: StringResource
  get() = textSettingsResource

private val textSubmitResource: StringResource by lazy {
  StringResource(
    "string:TEXT_SUBMIT", "TEXT_SUBMIT",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3442, 27)),
  )
}

internal val Res.string.TEXT_SUBMIT: StringResource
  get() = textSubmitResource

/**
 * 3442 + 27 + 1 = 3470.
 */
private val textTimeRemainingResource: StringResource by lazy {
  StringResource(
    "string:TEXT_TIME_REMAINING", "TEXT_TIME_REMAINING",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3470, 55)),
  )
}

internal val Res.string.TEXT_TIME_REMAINING: StringResource
  get() = textTimeRemainingResource

private val textVersionResource: StringResource by lazy {
  StringResource(
    "string:TEXT_VERSION", "TEXT_VERSION",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3526, 32)),
  )
}

internal val Res.string.TEXT_VERSION: StringResource
  get() = textVersionResource

/**
 * TEXT_YES is the last key. Its slice runs from 3559 for 20 bytes, so it ends just before byte
 * 3579.
 */
private val textYesResource: StringResource by lazy {
  StringResource(
    "string:TEXT_YES", "TEXT_YES",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3559, 20)),
  )
}

internal val Res.string.TEXT_YES: StringResource
  get() = textYesResource

/**
 * Map keys are the ids without the "string:" prefix.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // map.put replaces any value already stored under the same key, so a second call leaves one
  // entry per key that points at these same cached objects. Reading each Res.string property here
  // also runs its lazy initializer, so all 73 resources exist once this returns.
  map.put("BUTTON_ABOUT", Res.string.BUTTON_ABOUT)
  map.put("BUTTON_CLEAR_LOG", Res.string.BUTTON_CLEAR_LOG)
  map.put("BUTTON_CONNECT", Res.string.BUTTON_CONNECT)
  map.put("BUTTON_LICENSES", Res.string.BUTTON_LICENSES)
  map.put("BUTTON_SHARE_LOG", Res.string.BUTTON_SHARE_LOG)
  map.put("ERR_BAD_PASS", Res.string.ERR_BAD_PASS)
  map.put("ERR_BAD_VERSION", Res.string.ERR_BAD_VERSION)
  map.put("ERR_DECK_MISSING", Res.string.ERR_DECK_MISSING)
  map.put("ERR_DISCONNECT", Res.string.ERR_DISCONNECT)
  map.put("ERR_NEED_PASS", Res.string.ERR_NEED_PASS)
  map.put("ERR_RECONNECT1", Res.string.ERR_RECONNECT1)
  map.put("ERR_RECONNECT2", Res.string.ERR_RECONNECT2)
  map.put("ERR_RECONNECT3", Res.string.ERR_RECONNECT3)
  map.put("ERR_REFUSED", Res.string.ERR_REFUSED)
  map.put("ERR_TIMEOUT", Res.string.ERR_TIMEOUT)
  map.put("ERR_UNKNOWN", Res.string.ERR_UNKNOWN)
  map.put("FORM_PORT", Res.string.FORM_PORT)
  map.put("FORM_URL", Res.string.FORM_URL)
  map.put("ICON_TOGGLE_PASS_VIS", Res.string.ICON_TOGGLE_PASS_VIS)
  map.put("MENU_ABOUT", Res.string.MENU_ABOUT)
  map.put("MENU_ACTIONS", Res.string.MENU_ACTIONS)
  map.put("MENU_CHECK_VERSION", Res.string.MENU_CHECK_VERSION)
  map.put("MENU_DISCONNECT", Res.string.MENU_DISCONNECT)
  map.put("MENU_DMC_SETTINGS", Res.string.MENU_DMC_SETTINGS)
  map.put("MENU_DOWNLOAD_UPDATE", Res.string.MENU_DOWNLOAD_UPDATE)
  map.put("MENU_EULA", Res.string.MENU_EULA)
  map.put("MENU_FULLSCREEN_OFF", Res.string.MENU_FULLSCREEN_OFF)
  map.put("MENU_FULLSCREEN_ON", Res.string.MENU_FULLSCREEN_ON)
  map.put("MENU_HELP", Res.string.MENU_HELP)
  map.put("MENU_LICENSING", Res.string.MENU_LICENSING)
  map.put("MENU_NEW_VERSION", Res.string.MENU_NEW_VERSION)
  map.put("MENU_ONLINE_DOCS", Res.string.MENU_ONLINE_DOCS)
  map.put("MENU_PRIVACY", Res.string.MENU_PRIVACY)
  map.put("MENU_QUICK_START", Res.string.MENU_QUICK_START)
  map.put("MENU_QUIT_DMC", Res.string.MENU_QUIT_DMC)
  map.put("MENU_RETURN_SELECT", Res.string.MENU_RETURN_SELECT)
  map.put("MENU_SAVED_SERVERS", Res.string.MENU_SAVED_SERVERS)
  map.put("MENU_SETTINGS", Res.string.MENU_SETTINGS)
  map.put("MENU_SETTINGS_DESC", Res.string.MENU_SETTINGS_DESC)
  map.put("MENU_VIEW", Res.string.MENU_VIEW)
  map.put("PREF_ANDROID_FILE_LOGGING", Res.string.PREF_ANDROID_FILE_LOGGING)
  map.put("PREF_AUTO_ADD", Res.string.PREF_AUTO_ADD)
  map.put("PREF_AUTO_CONNECT", Res.string.PREF_AUTO_CONNECT)
  map.put("PREF_BUTTON_CORNER_SIZE", Res.string.PREF_BUTTON_CORNER_SIZE)
  map.put("PREF_BUTTON_GRADIENTS", Res.string.PREF_BUTTON_GRADIENTS)
  map.put("PREF_BUTTON_TEXT_SHADOWS", Res.string.PREF_BUTTON_TEXT_SHADOWS)
  map.put("PREF_KEEP_SCREEN_ON", Res.string.PREF_KEEP_SCREEN_ON)
  map.put("PREF_REMEMBER_SERVER", Res.string.PREF_REMEMBER_SERVER)
  map.put("PREF_RETRY_LOST_CONN", Res.string.PREF_RETRY_LOST_CONN)
  map.put("PREF_SEC_ANDROID_LOGGING", Res.string.PREF_SEC_ANDROID_LOGGING)
  map.put("PREF_SEC_DECK_DISPLAY", Res.string.PREF_SEC_DECK_DISPLAY)
  map.put("PREF_SEC_DEVICE_CONTROL", Res.string.PREF_SEC_DEVICE_CONTROL)
  map.put("PREF_SEC_SAVED_SERVER", Res.string.PREF_SEC_SAVED_SERVER)
  map.put("PREF_SHOW_DEACTIVATED_DECKS", Res.string.PREF_SHOW_DEACTIVATED_DECKS)
  map.put("PREF_UPDATE_CHECKS", Res.string.PREF_UPDATE_CHECKS)
  map.put("TEXT_BACK", Res.string.TEXT_BACK)
  // TEXT_CANCEL registered under its bare key, in the same alphabetical position it has among the
  // declarations above.
  map.put("TEXT_CANCEL", Res.string.TEXT_CANCEL)
  map.put("TEXT_DEBUG_LOG_LEVEL", Res.string.TEXT_DEBUG_LOG_LEVEL)
  map.put("TEXT_DISMISS", Res.string.TEXT_DISMISS)
  map.put("TEXT_LOG_LEVEL_DEBUG", Res.string.TEXT_LOG_LEVEL_DEBUG)
  map.put("TEXT_LOG_LEVEL_ERROR", Res.string.TEXT_LOG_LEVEL_ERROR)
  map.put("TEXT_LOG_LEVEL_INFO", Res.string.TEXT_LOG_LEVEL_INFO)
  map.put("TEXT_LOG_LEVEL_VERBOSE", Res.string.TEXT_LOG_LEVEL_VERBOSE)
  map.put("TEXT_LOG_LEVEL_WARNING", Res.string.TEXT_LOG_LEVEL_WARNING)
  map.put("TEXT_NO", Res.string.TEXT_NO)
  map.put("TEXT_NO_ACTIVE_DECKS", Res.string.TEXT_NO_ACTIVE_DECKS)
  map.put("TEXT_NO_SAVED_SERVERS", Res.string.TEXT_NO_SAVED_SERVERS)
  map.put("TEXT_SERVER_SETTINGS", Res.string.TEXT_SERVER_SETTINGS)
  map.put("TEXT_SETTINGS", Res.string.TEXT_SETTINGS)
  map.put("TEXT_SUBMIT", Res.string.TEXT_SUBMIT)
  map.put("TEXT_TIME_REMAINING", Res.string.TEXT_TIME_REMAINING)
  map.put("TEXT_VERSION", Res.string.TEXT_VERSION)
  // TEXT_YES is last in both the declarations and this list. A key declared above but not put here
  // can still be reached through its Res.string property, but not through this map.
  map.put("TEXT_YES", Res.string.TEXT_YES)
}
