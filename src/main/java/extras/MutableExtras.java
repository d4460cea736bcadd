package extras;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import java.util.Map;

/** lifecycle's MutableCreationExtras; `map` is that object's own (module-internal) map. */
public final class MutableExtras {
    public final Map<CreationExtras.Key<?>, Object> map;

    public MutableExtras(CreationExtras initialExtras) {
        map = new MutableCreationExtras(initialExtras).getMap$lifecycle_viewmodel_release();
    }
}
