/*
 * Gives access to this module's packaged resources by relative path and supplies the empty nested
 * objects that the other files' accessors extend.
 */
package melratia.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
internal object Res {
  // Paths are relative to this module's compose resources directory
  suspend fun readBytes(path: String): ByteArray =
    readResourceBytes("composeResources/melratia.composeapp.generated.resources/" + path)

  /**
   * Uses the same prefix as readBytes, so the path font/Kanit-Bold.ttf names the file that the
   * bold font resource points at.
   */
  fun getUri(path: String): String =
    getResourceUri("composeResources/melratia.composeapp.generated.resources/" + path)

  object drawable


  object string


  object array


  object plurals


  object font

}
