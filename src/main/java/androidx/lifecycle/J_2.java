package androidx.lifecycle;

/** The SavedStateHandlesVM kept in a ViewModelStore (lifecycle's own class is internal). */
public final class J_2 extends ViewModel {
}
