/*
 * Renders one library license entry as a fixed-width, clickable card showing the module name.
 * Tapping the card opens the entry's module URL, minus any fragment, through browseUrl.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvitor.android.melratia.data.model.dmc.ApacheLicenses
import com.renvitor.android.melratia.utilities.browseUrl

@Composable
fun LibraryEntryRowBasic(licenseEntry: ApacheLicenses) {
    val onClick = remember(licenseEntry) {
        { browseUrl(licenseEntry.moduleUrl.substringBefore("#")) }
    }

    // Padding comes before clickable, so the 15dp by 10dp outer margin is not part of the tappable
    // area.
    Card(
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .width(600.dp)
            .clickable(onClick = onClick),
    ) {
        // The fixed 30dp height decides the row's size, and the name is centered vertically within
        // it.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .height(30.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the column all remaining row width, inset 10dp from the start edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp)
            ) {
                Text(
                    text = licenseEntry.moduleName,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
    }
}
