package q7;

import kotlinx.coroutines.CoroutineScope;

/** kotlinx's CoroutineScope. */
public interface u_2 extends CoroutineScope {
}
