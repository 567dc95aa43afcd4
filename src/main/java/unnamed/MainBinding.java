/*
 * Inflates the main layout and looks up its drawer, coordinator, two navigation views and VPN
 * button once, so callers use fields instead of repeated lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import net.evraren.atom.widget.SimpleVpnButton;
import net.evraren.flying.R;

/** The views of the main layout. */
public final class MainBinding {
    public final View root;
    public final DrawerLayout drawerLayout;
    public final CoordinatorLayout coordinator;
    public final NavigationView navView;
    public final NavigationView navViewBlack;
    public final SimpleVpnButton vpnButton;

    private MainBinding(View root) {
        this.root = root;
        // The layout's root view must be the DrawerLayout itself, or this cast throws.
        this.drawerLayout = (DrawerLayout) root;
        // findViewById returns null for an id the layout lacks, so each field may be null if the
        // layout changes.
        this.coordinator = root.findViewById(R.id.coordinator);
        this.navView = root.findViewById(R.id.nav_view);
        this.navViewBlack = root.findViewById(R.id.nav_view_black);
        this.vpnButton = root.findViewById(R.id.vpn_button);
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and without attaching, so the caller must place root itself, for
        // example as the activity's content view.
        return new MainBinding(inflater.inflate(R.layout.main, null, false));
    }
}
