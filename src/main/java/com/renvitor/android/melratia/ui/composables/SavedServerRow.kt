/*
 * Renders one saved server as a clickable card that shows its URL and port, each above a localized
 * label, with edit and delete icon buttons. The row holds no state: every action hands
 * model.serverId back to the caller's callback, and the caller decides what happens next. A
 * preview function stacks three sample rows with no-op callbacks.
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
import androidx.compose.material3.CardDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvitor.android.melratia.data.model.dmc.SavedServer
import melratia.composeapp.generated.resources.FORM_PORT
import melratia.composeapp.generated.resources.FORM_URL
import melratia.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
fun SavedServerRow(
    model: SavedServer,
    onClick: (Int) -> Unit,
    onEdit: (Int) -> Unit,
    onDelete: (Int) -> Unit
) {

    // The card is fixed at 600dp wide, and the 5dp padding sits outside it. A tap on the card
    // calls onClick with the server id, while taps on the icon buttons go to those buttons' own
    // handlers.
    Card(
        modifier = Modifier
            .padding(5.dp)
            .width(600.dp)
            .clickable { onClick(model.serverId) },
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer
        )
    ) {
        // The height(50.dp) that follows wrapContentHeight sets the row's height to 50dp, and
        // vertical centering lines up the text columns with the icon buttons.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every child is weighted (1, .5, .2 and .2, for a sum of 1.9), so the row's width is
            // split in those proportions. For a 600dp row, the URL column gets about 316dp, the
            // port column about 158dp and each icon column about 63dp.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp)
            ) {
                Text(
                    text = model.serverUrl,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(Res.string.FORM_URL),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Column(
                modifier = Modifier
                    .weight(.5f)
            ) {
                // serverPort is passed straight to Text, so it is held as a string in the model.
                Text(
                    text = model.serverPort,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(Res.string.FORM_PORT),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Column(
                modifier = Modifier
                    .weight(.2f)
            ) {
                // Edit and delete send the same id as a card tap; only the callback they call
                // differs.
                IconButton(
                    onClick = {
                        onEdit(model.serverId)
                    }
                ) {
                    Icon(imageVector = Icons.Default.Edit, contentDescription = "Edit")
                }
            }
            Column(
                modifier = Modifier
                    .weight(.2f)
            ) {
                IconButton(
                    onClick = {
                        onDelete(model.serverId)
                    }
                ) {
                    Icon(imageVector = Icons.Default.Delete, contentDescription = "Delete")
                }
            }
        }
    }
}

@Preview
@Composable
fun SavedServerRowPreview() {
    // The three sample servers differ only in id and host; the first has a longer host name than
    // the other two.
    Column(
        modifier = Modifier
    ) {
        SavedServerRow(
            model = SavedServer(1, "extendedpreviewhost.example", "9470", ""),
            onClick = {},
            onEdit = {},
            onDelete = {}
        )

        SavedServerRow(
            model = SavedServer(2, "192.168.1.138", "9470", ""),
            onClick = {},
            onEdit = {},
            onDelete = {}
        )

        SavedServerRow(
            model = SavedServer(3, "192.168.1.132", "9470", ""),
            onClick = {},
            onEdit = {},
            onDelete = {}
        )
    }
}
