/*
 * Holds one server profile as a plain bean that a default Gson fills and writes by field name, so
 * the field names are the JSON keys in the config and profile files. ProxyService calls
 * isValidRunningConfig to decide whether it may build a tunnel.
 */
package net.evraren.flying;

public class TrojanConfig {
    private String remoteServerRemark;
    private String remoteAddr;
    private int remotePort;
    private String password;
    private String sni;
    /**
     * A file without this key keeps true, because Gson builds the object through the implicit
     * no-argument constructor, which runs this initializer.
     */
    private boolean verifyCert = true;
    private boolean enableIpv6;
    private String caCertPath;

    /**
     * Needs a non-empty address, a port from 1 to 65535 and a non-empty password; SNI, certificate
     * and IPv6 settings are not checked. Port 0 or 65536 fails.
     */
    public boolean isValidRunningConfig() {
        return remoteAddr != null && !remoteAddr.isEmpty() && remotePort > 0 && remotePort < 65536
                && password != null && !password.isEmpty();
    }

    /**
     * The remark serves as the identifier, so two profiles with the same remark cannot be told
     * apart by it.
     */
    public String getIdentifier() {
        return remoteServerRemark;
    }

    public String getRemoteServerRemark() {
        return remoteServerRemark;
    }

    public void setRemoteServerRemark(String remoteServerRemark) {
        this.remoteServerRemark = remoteServerRemark;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSNI() {
        return sni;
    }

    public void setSNI(String sni) {
        this.sni = sni;
    }

    public boolean getVerifyCert() {
        return verifyCert;
    }

    public void setVerifyCert(boolean verifyCert) {
        this.verifyCert = verifyCert;
    }

    public boolean getEnableIpv6() {
        return enableIpv6;
    }

    public void setEnableIpv6(boolean enableIpv6) {
        this.enableIpv6 = enableIpv6;
    }

    public void setCaCertPath(String caCertPath) {
        this.caCertPath = caCertPath;
    }
}
