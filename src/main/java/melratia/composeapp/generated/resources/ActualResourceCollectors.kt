/*
 * Builds one name-to-resource map for each resource kind and exposes each map through a read-only
 * extension property on Res. Each map is created on first read by a lazy delegate. The delegate
 * fills the map by calling a collector that puts every accessor's resource under its bare name, so
 * later reads return the same map.
 */
package melratia.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Reading this map first forces every drawable accessor's own lazy value, because the collector
 * reads them all.
 */
private val drawableResources: Map<String, DrawableResource> by lazy {
  mutableMapOf<String, DrawableResource>().apply {
    _collectCommonMainDrawable0Resources(this)
  }
}

private val stringResources: Map<String, StringResource> by lazy {
  mutableMapOf<String, StringResource>().apply {
    _collectCommonMainString0Resources(this)
  }
}

/**
 * Nothing fills this map or the plural map, so lookups in either find no entry.
 */
private val stringArrayResources: Map<String, StringArrayResource> by lazy {
  mutableMapOf<String, StringArrayResource>().apply {
    
  }
}

private val pluralStringResources: Map<String, PluralStringResource> by lazy {
  mutableMapOf<String, PluralStringResource>().apply {
    
  }
}

private val fontResources: Map<String, FontResource> by lazy {
  mutableMapOf<String, FontResource>().apply {
    _collectCommonMainFont0Resources(this)
  }
}

internal val Res.allDrawableResources: Map<String, DrawableResource>
  get() = drawableResources

internal val Res.allStringResources: Map<String, StringResource>
  get() = stringResources

internal val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = stringArrayResources

internal val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = pluralStringResources

internal val Res.allFontResources: Map<String, FontResource>
  get() = fontResources
