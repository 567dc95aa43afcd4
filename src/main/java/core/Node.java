/*
 * Serializable node record from the API. SelectNodeTask copies it into the trojan config and
 * stores it serialized.
 */
package core;

import java.io.Serializable;

public class Node implements Serializable {
    public String countryCode;
    public String remark;
    public String host;
    public int port;
    public String password;
    public String sni;
    public boolean verifyCert;
    public boolean enableIpv6;
    public int priority;
}
