// Stand-in for the media library's period queue tracker: the queued periods, the playing, reading and
// current ones, and the timeline each of them is in.
package app.queue

import app.analytics.TimelinePlayer
import app.collect.FixedList
import app.source.PeriodId
import app.timeline.PeriodInfo
import app.timeline.Timeline

class PeriodQueue {
    var periods: FixedList? = null
    var playing: PeriodId? = null
    var reading: PeriodId? = null
    var current: PeriodId? = null
    val period = PeriodInfo()
    var timelines = HashMap<PeriodId, Timeline>()

    /** Keeps, for each known period, the given timeline when the period is in it, else the one it had. */
    fun update(timeline: Timeline) {
        val next = HashMap<PeriodId, Timeline>()
        for (id in listOfNotNull(playing, reading, current) + periods.orEmpty().map { it as PeriodId }) {
            (if (timeline.indexOf(id.uid) != -1) timeline else timelines[id])?.let { next[id] = it }
        }
        timelines = next
    }

    companion object {
        /** The queued period (or, with an empty queue, the playing one) that the player is in now. */
        @JvmStatic
        fun findCurrent(player: TimelinePlayer, periods: FixedList?, playing: PeriodId?, period: PeriodInfo?): PeriodId? {
            val timeline = player.timeline()
            val uid = if (timeline.isEmpty()) null else timeline.getPeriod(player.currentPeriodIndex(), period!!).uid
            return periods.orEmpty().map { it as PeriodId }.firstOrNull { it.uid == uid }
                ?: playing?.takeIf { periods.isNullOrEmpty() && it.uid == uid }
        }
    }
}
