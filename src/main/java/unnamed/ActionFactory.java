package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function0;
import net.evraren.atom.SagerNet;

/** Small actions of several owners, told apart by index. */
public final class ActionFactory implements Function0<Object> {
    private final Object owner;
    private final int index;

    public ActionFactory(Object owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public Object invoke() {
        switch (index) {
            case 4: {
                // The working files directory: external storage when mounted, else internal.
                SagerNet app = (SagerNet) owner;
                File external = app.getExternalFilesDir(null);
                return external != null ? external : app.getFilesDir();
            }
            default:
                throw new IllegalStateException("ActionFactory " + index);
        }
    }
}
