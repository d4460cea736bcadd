// Stand-in for the emoji library's default config factory: the config of the device's emoji font provider.
package app.common

import android.content.Context
import android.content.Intent
import app.emoji.FontMetadataLoader
import app.emoji.MetadataLoader

object FontConfigFactory {
    const val ACTION = "androidx.content.action.LOAD_EMOJI_FONT"

    /** The config loading from the first provider that answers ACTION, or null when there is none. */
    @JvmStatic
    fun create(context: Context): FontConfig? {
        val provider = context.packageManager.queryIntentContentProviders(Intent(ACTION), 0)
            .firstOrNull()?.providerInfo ?: return null
        return FontConfig(FontMetadataLoader(context, provider.authority))
    }
}

class FontConfig(val loader: MetadataLoader)
