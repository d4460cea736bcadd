// Stands in for the Flutter share plugin's holder of the app context.
package share

import android.content.Context

fun interface ContextHolder {
    fun context(): Context
}
