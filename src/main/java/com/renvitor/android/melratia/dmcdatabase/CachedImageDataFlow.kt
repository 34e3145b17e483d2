/*
 * Adapts a flow of cached-image rows into a flow of their image data.
 */
package com.renvitor.android.melratia.dmcdatabase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CachedImageDataFlow(
    private val upstream: Flow<GetCachedImageDataByFilename?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // A null row still emits, as null.
        upstream.collect { result ->
            collector.emit(result?.image_data)
        }
    }
}
