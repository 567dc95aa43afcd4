package unnamed;

import java.io.File;

import android.view.View;

import kotlin.jvm.functions.Function0;
import net.evraren.atom.SagerNet;
import net.evraren.atom.ui.MainActivity;
import net.evraren.flying.R;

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
            case 3: {
                // "DMB": ads init is over, so Home shows the VPN button again.
                MainActivity activity = (MainActivity) owner;
                if (activity.supportFragments().findFragmentById(R.id.fragment_holder) instanceof HomeFragment) {
                    ((View) activity.binding.vpnButton).post(new PostAction(activity, 0));
                }
                return null;
            }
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
