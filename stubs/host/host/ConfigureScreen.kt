/*
 * The widget configure screen as the console shows it and the user's taps on it: the action-bar
 * title, then the picker's album names (or its empty text); `pick <n>` taps the n-th album,
 * `back` presses back.
 */
package host

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.weldevex.grapp.R
import org.robolectric.Shadows.shadowOf

object ConfigureScreen {
    fun show(activity: Activity): String {
        val shadow = shadowOf(activity)
        if (activity.isFinishing) {
            val result = if (shadow.resultCode == Activity.RESULT_OK) "RESULT_OK" else "RESULT_CANCELED"
            val id = shadow.resultIntent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            return "finished $result" + (id?.let { " appWidgetId=$it" } ?: "")
        }
        val lines = mutableListOf("[${(activity as AppCompatActivity).supportActionBar?.title}]")
        val grid = activity.findViewById<RecyclerView>(R.id.album_grid)
        val empty = activity.findViewById<TextView>(R.id.empty_text)
        if (empty?.visibility == View.VISIBLE) lines += empty.text.toString()
        if (grid?.visibility == View.VISIBLE) {
            // Only the children the grid has laid out are listed, so albums beyond its visible
            // area go unlisted; pick finds no view holder for those either and answers "no album".
            for (i in 0 until grid.childCount) {
                lines += "${i + 1}. " + grid.getChildAt(i).requireViewById<TextView>(R.id.album_name).text
            }
        }
        return lines.joinToString("\n")
    }

    fun handle(activity: Activity, words: List<String>): String {
        when (words[0]) {
            "pick" -> {
                val grid = activity.findViewById<RecyclerView>(R.id.album_grid)
                val item = grid?.findViewHolderForAdapterPosition(words[1].toInt() - 1)
                    ?: return "no album ${words[1]}"
                item.itemView.performClick()
            }
            "back" -> (activity as AppCompatActivity).onBackPressedDispatcher.onBackPressed()
        }
        shadowOf(Looper.getMainLooper()).idle()
        return show(activity)
    }
}
