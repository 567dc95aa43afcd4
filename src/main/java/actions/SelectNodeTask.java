/*
 * Chooses and applies a node. run picks one node from the fetched list for a country. select puts
 * the node on the activity, shows its flag, copies its fields into the shared TrojanConfig and
 * saves the node, serialized and Base64-encoded, under secure-store key "4", where later runs find
 * it again.
 */
package actions;

import android.util.Base64;

import config.Globals;

import core.AppUtils;
import core.Node;
import core.NodeSortKey;
import core.SecureStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Comparator;

import net.evraren.flying.MainActivity;
import net.evraren.flying.TrojanConfig;

public final class SelectNodeTask implements Runnable {
    private final MainActivity activity;
    private final String countryCode;

    public SelectNodeTask(MainActivity activity, String countryCode) {
        this.activity = activity;
        this.countryCode = countryCode;
    }

    @Override
    public void run() {
        // Within the country: the stored node when the list holds it, else the lowest sort key.
        Node cached = activity.loadCachedNode();
        // The boolean key is false only for the node whose host and port equal the cached node's,
        // and false sorts first, so that node wins and priority breaks the rest. Example: A
        // (priority 5, cached) and B (priority 1) give A; with no cache, B. A country with no
        // nodes selects nothing.
        activity.apiResponse.nodes.stream().filter(node -> countryCode.equals(node.countryCode))
                .min(Comparator.comparing((Node node) -> cached == null || !node.host.equals(cached.host) || node.port != cached.port)
                        .thenComparingInt(NodeSortKey.INSTANCE))
                .ifPresent(node -> select(activity, node));
    }

    /**
     * Shared by run and SelectNodeResultCallback. It sets an image on a view, so callers must be
     * on the main thread.
     */
    public static void select(MainActivity activity, Node node) {
        activity.selectedNode = node;
        activity.countryFlagImage.setImageResource(AppUtils.getFlagResource(node.countryCode));
        TrojanConfig config = Globals.trojanConfig;
        config.setRemoteServerRemark(node.remark);
        config.setRemoteAddr(node.host);
        config.setRemotePort(node.port);
        config.setPassword(node.password);
        config.setSNI(node.sni);
        config.setVerifyCert(node.verifyCert);
        config.setEnableIpv6(node.enableIpv6);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(node);
        } catch (IOException e) {
            // If serialization fails, the node is still applied in memory and in the config, but
            // key "4" keeps its previous value.
            return;
        }
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        SecureStore.put(activity, "4", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }
}
