/*
 * Declares each font file as a lazily created resource with a single unqualified item, exposes it
 * on Res.font and registers it by name for the font map.
 */
package melratia.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/melratia.composeapp.generated.resources/"

private val kanitBoldResource: FontResource by lazy {
      // The item path expands to the shared prefix plus font/Kanit-Bold.ttf, and the id keeps the
      // font: prefix.
      FontResource("font:Kanit_Bold",
      setOf(
        ResourceItem(setOf(), "${MD}font/Kanit-Bold.ttf", -1, -1),      )
    )
    }

internal val Res.font.kanit_Bold: FontResource
  get() = kanitBoldResource

private val kanitRegularResource: FontResource by lazy {
      FontResource("font:Kanit_Regular",
      setOf(
        ResourceItem(setOf(), "${MD}font/Kanit-Regular.ttf", -1, -1),      )
    )
    }

internal val Res.font.kanit_Regular: FontResource
  get() = kanitRegularResource

@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  // Keys keep the capital letters of the ids, unlike the accessor names, so the key is Kanit_Bold
  // rather than kanit_Bold.
  map.put("Kanit_Bold", Res.font.kanit_Bold)
  map.put("Kanit_Regular", Res.font.kanit_Regular)
}
