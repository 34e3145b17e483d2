/*
 * Declares each drawable as a lazily built resource holding one item path under this module's
 * resource directory. Each one is reached through a property on Res.drawable and is listed for the
 * collector map.
 */
package melratia.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/melratia.composeapp.generated.resources/"

private val composeMultiplatformResource: DrawableResource by lazy { 
      // The id carries a drawable: prefix, while the collector key below is the bare name.
      DrawableResource(
        "drawable:compose_multiplatform",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/compose-multiplatform.xml", -1, -1),
    )
      )
    }

internal val Res.drawable.compose_multiplatform: DrawableResource
  get() = composeMultiplatformResource

private val melraTiaLogoResource: DrawableResource by lazy { 
      DrawableResource(
        "drawable:deckmate_control_logo",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/deckmate_control_logo.png", -1, -1),
    )
      )
    }

internal val Res.drawable.deckmate_control_logo: DrawableResource
  get() = melraTiaLogoResource

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys match the accessor names, so looking up compose_multiplatform returns the same instance
  // the property gives.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("deckmate_control_logo", Res.drawable.deckmate_control_logo)
}
