/*
 * Applies the user's theme before super.onCreate, because setTheme must come before any view is
 * inflated. Drawer selections go to displayFragmentWithId, which subclasses override; this base
 * version handles no id and returns false, so the drawer leaves the item unselected.
 */
package unnamed;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

/** Base of the main screens: the user's theme, and the drawer's items shown by id. */
public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public int themeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings.appTheme holds a Number; ThemeHelper.themeFor maps its int value to the id that
        // is kept in themeId and passed to setTheme.
        themeId = ThemeHelper.themeFor(((Number) Settings.appTheme.get()).intValue());
        setTheme(themeId);
        super.onCreate(savedInstanceState);
    }

    /** A snackbar at the bottom of the screen; screens with their own layout place it there. */
    public Snackbar makeSnackbar(String text) {
        // android.R.id.content is the content root of every activity, so this works in any
        // subclass.
        return Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
    }

    /** Shows the screen of a drawer item; false for an unknown id. */
    public boolean displayFragmentWithId(int id) {
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return displayFragmentWithId(item.getItemId());
    }
}
