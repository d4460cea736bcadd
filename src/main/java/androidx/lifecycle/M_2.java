package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

/** The view-model key of CreationExtras. */
public final class M_2 {
    public static final CreationExtras.Key<String> b = ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY;
}
