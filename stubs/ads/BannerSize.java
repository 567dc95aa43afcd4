package ads;

/** Stand-in for the ad SDK's banner size: its height in dp. */
public final class BannerSize {
    public static final BannerSize BANNER = new BannerSize();
    public final int height = 50;
}
