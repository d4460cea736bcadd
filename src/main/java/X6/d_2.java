package X6;

import kotlin.coroutines.Continuation;

/** Kotlin's Continuation. */
public interface d_2 extends Continuation<Object> {
}
