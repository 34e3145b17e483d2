package com.renvitor.android.melratia.data.model.dmc

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Model of a SAMMI button on a deck
 */
data class SAMMIButton(
    var buttonId: String,                   // id of the button
    var groupId: String?,                   // group id of the button
    var deckId: String,                     // deck id that the button belongs to
    var textLabel: String? = null,          // text label of the button
    var border: Int,                        // button border thickness
    var borderColor: Int?,                  // button border color
    var fontColor: Int?,                    // button font color
    var fontShadow: Boolean?,               // button font shadow
    var backgroundColor: Int,               // button background color
    var isTransparent: Boolean = false,     // whether the background will be transparent
    var width: Double,                      // button width
    var height: Double,                     // button height
    var xPos: Double,                       // button x position
    var yPos: Double,                       // button y position
    var switchDeck: String? = null,         // a deck id to switch to on button press
    var overlapEnabled: Boolean = false,    // an indication of whether or not this button can be pressed while another button (group) is active
    var allowQueue: Boolean = false,        // an indication of whether or not this button will queue additional presses if the button is currently active
    var pressType: Int,                     // the type of button press
    var timerCompletionTimestamp: Long = 0,   // an indication of when this button's timer, if set, will be completed
    var releaseCompletionTimestamp: Long = 0, // an indication of when this button's timer on release, if set, will be completed
    var bgImage: ImageBitmap? = null,        // an image for the background
    var imageStretch: Boolean = false        // whether the background image is stretched
)
