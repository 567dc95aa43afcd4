package ads;

/** Stand-in for the ad SDK's ad request. */
public class AdsRequest {
    public AdsRequest(Builder builder) {
    }

    public static class Builder {
    }
}
