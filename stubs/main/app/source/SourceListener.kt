// Stand-in for the media library's source events: the period ids and the listener a load event goes to.
package app.source

import app.load.LoadInfo

/** The id of a media period: the uid of the period in its timeline. */
data class PeriodId(val uid: Any)

/** Where a source's events go: the window index and the period they are about. */
class ListenerTarget(val index: Int, val id: PeriodId?)

fun interface SourceListener {
    fun onEvent(index: Int, id: PeriodId?, info: LoadInfo)
}
