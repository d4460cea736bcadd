package C7;

import androidx.lifecycle.LifecycleOwner;

/** OnBackPressedDispatcher.addCallback(owner) { ... } */
public final class a_2 {
    public static d.x_2 a(d.w_2 dispatcher, LifecycleOwner owner, f7.l_2 onBackPressed) {
        d.x_2 callback = new d.x_2(onBackPressed);
        dispatcher.dispatcher.addCallback(owner, callback);
        return callback;
    }
}
