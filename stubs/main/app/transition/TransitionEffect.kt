// Stand-in for the fragment library's special effects: a view transition and the listener told when it ends.
package app.transition

class TransitionEffect(val info: Info) {
    class Info(val listener: Any?)
}

fun interface TransitionListener {
    fun onTransitionEnd(effect: TransitionEffect)
}
