package i;

import androidx.appcompat.app.AppCompatActivity;

/** AppCompatActivity under its short names. */
public class h_2 extends AppCompatActivity implements d.l_2 {
    /** The action bar, or null when the theme has none. */
    public final r2.f_2 n() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        return actionBar != null ? new r2.f_2(actionBar) : null;
    }

    @Override
    public final d.w_2 a() {
        return new d.w_2(getOnBackPressedDispatcher());
    }
}
