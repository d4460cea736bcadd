package r2;

import androidx.appcompat.app.ActionBar;

/** An AppCompat action bar. */
public final class f_2 {
    private final ActionBar actionBar;

    public f_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public final void i0(CharSequence title) {
        actionBar.setTitle(title);
    }

    public final void h0(int titleId) {
        actionBar.setTitle(titleId);
    }
}
