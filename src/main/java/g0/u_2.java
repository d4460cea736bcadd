package g0;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The fragment base under its short names: the real lifecycle calls go to t/u/v/F, whose own
 * bodies hand on to the fragment's.
 */
public class u_2 extends Fragment {
    /** The arguments, read when the fragment is created. */
    public Bundle E;

    @Override
    public final void onAttach(Context context) {
        t((i.h_2) context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        E = getArguments();
        u(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return v(inflater, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        F(view);
    }

    public void t(i.h_2 context) {
        super.onAttach(context);
    }

    public void u(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View v(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return super.onCreateView(layoutInflater, viewGroup, null);
    }

    public void F(View view) {
        super.onViewCreated(view, null);
    }

    public final i.h_2 h() {
        return (i.h_2) getActivity();
    }

    public final Context J() {
        return requireContext();
    }
}
