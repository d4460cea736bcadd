package d;

/** The component activity's role: it owns the back dispatcher. */
public interface l_2 {
    w_2 a();
}
