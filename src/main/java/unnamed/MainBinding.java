package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import net.evraren.flying.R;

/** The views of the main layout. */
public final class MainBinding {
    public final View root;
    public final View drawerLayout;
    public final View coordinator;
    public final View navView;
    public final View navViewBlack;
    public final View vpnButton;

    private MainBinding(View root) {
        this.root = root;
        this.drawerLayout = root;
        this.coordinator = root.findViewById(R.id.coordinator);
        this.navView = root.findViewById(R.id.nav_view);
        this.navViewBlack = root.findViewById(R.id.nav_view_black);
        this.vpnButton = root.findViewById(R.id.vpn_button);
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return new MainBinding(inflater.inflate(R.layout.main, null, false));
    }
}
