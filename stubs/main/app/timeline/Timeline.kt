// Stand-in for the media library's timeline: the uids of its periods, read through a scratch period.
package app.timeline

class Timeline(private val uids: List<Any>) {
    fun isEmpty() = uids.isEmpty()

    fun indexOf(uid: Any) = uids.indexOf(uid)

    fun getPeriod(index: Int, period: PeriodInfo): PeriodInfo {
        period.uid = uids[index]
        return period
    }
}

class PeriodInfo {
    var uid: Any? = null
}
