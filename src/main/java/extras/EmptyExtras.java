package extras;

import androidx.lifecycle.viewmodel.CreationExtras;

/** lifecycle's empty CreationExtras. */
public final class EmptyExtras {
    public static final CreationExtras INSTANCE = CreationExtras.Empty.INSTANCE;
}
