/*
 * Wraps a home-fragment redraw in a Runnable that can be posted to a thread. Both constructors
 * keep only the fragment and take the int argument in either order.
 */
package unnamed;

/** Redraws the home screen. */
public final class HomeRefresh implements Runnable {
    private final HomeFragment fragment;

    public HomeRefresh(HomeFragment fragment, int index) {
        this.fragment = fragment;
    }

    public HomeRefresh(int index, HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
