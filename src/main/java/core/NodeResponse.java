package core;

import java.util.ArrayList;

/** The node API's answer; errorCode 0 is a good one. */
public class NodeResponse {
    public int version;
    public int errorCode;
    public String tips;
    public String notice;
    public ArrayList<Node> nodes;
    public ArrayList<String> adFreeRule;
    public String bannerAdUnitId = "";
    public String interstitialAdUnitId = "";
    public long adRetryLimit;
}
