// Stand-in for the emoji library's metadata loading: the font provider's loader and the callback that ends its executor.
package app.emoji

import android.content.Context
import android.net.Uri
import app.callbacks.LoaderCallback
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

interface MetadataLoader {
    fun load(callback: LoaderCallback)
}

/** Reads the emoji font's metadata from the provider, on its executor. */
class FontMetadataLoader(private val context: Context, private val authority: String) : MetadataLoader {
    val lock = Any()
    var executor: Executor? = null

    override fun load(callback: LoaderCallback) {
        synchronized(lock) { executor!! }.execute {
            try {
                val uri = Uri.parse("content://$authority/emojicompat-emoji-font")
                callback.onLoaded(context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
            } catch (error: Throwable) {
                callback.onFailure(error)
            }
        }
    }
}

/** Hands the outcome on to the callback, then shuts the loading executor down. */
class ExecutorLoadCallback(private val callback: LoaderCallback, private val executor: ThreadPoolExecutor) : LoaderCallback() {
    override fun onLoaded(metadata: ByteArray) {
        try {
            callback.onLoaded(metadata)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailure(error: Throwable) {
        try {
            callback.onFailure(error)
        } finally {
            executor.shutdown()
        }
    }
}
