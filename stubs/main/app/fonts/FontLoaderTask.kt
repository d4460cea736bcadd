// Stand-in for the emoji library's background font loader: the context it loads the default font config in.
package app.fonts

import android.content.Context

class FontLoaderTask(val context: Context)
