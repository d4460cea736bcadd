package U4;

import android.view.View;

/** A view binding of three views; kind 11 is the album picker's (root, grid, empty text). */
public final class d_2 {
    public final View A;
    public final View B;
    public final View C;

    public d_2(View root, View first, View second, int kind) {
        this.A = root;
        this.B = first;
        this.C = second;
    }
}
