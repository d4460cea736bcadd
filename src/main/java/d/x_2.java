package d;

import androidx.activity.OnBackPressedCallback;

/** A back callback that hands itself to a Kotlin function on each back press. */
public final class x_2 extends OnBackPressedCallback {
    private final f7.l_2 onBackPressed;

    public x_2(f7.l_2 onBackPressed) {
        super(true);
        this.onBackPressed = onBackPressed;
    }

    @Override
    public void handleOnBackPressed() {
        onBackPressed.a(this);
    }
}
