package d;

import androidx.activity.OnBackPressedDispatcher;

/** An activity's back dispatcher. */
public final class w_2 {
    public final OnBackPressedDispatcher dispatcher;

    public w_2(OnBackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
