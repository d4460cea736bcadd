// Stand-in for the media library's analytics collector: the player it watches and the tracker of its period queue.
package app.analytics

import app.queue.PeriodQueue
import app.timeline.Timeline

class QueueUpdateTask(val collector: Collector) {
    class Collector(val player: TimelinePlayer, val queue: PeriodQueue)
}

interface TimelinePlayer {
    fun timeline(): Timeline

    fun currentPeriodIndex(): Int
}
