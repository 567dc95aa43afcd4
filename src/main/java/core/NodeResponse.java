/*
 * Gson target for the node API reply. The ad unit ids default to empty strings when absent from
 * the JSON.
 */
package core;

import java.util.ArrayList;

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
