package unnamed;

/** Stand-in for the ad SDK's banner size: full width, a height in dp. */
public final class AdSize {
    public static final AdSize DEFAULT = new AdSize(50);
    public final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public static AdSize forHeight(int heightDp) {
        return new AdSize(heightDp);
    }
}
