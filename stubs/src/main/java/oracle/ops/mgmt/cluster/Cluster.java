// Stand-in for the cluster software's cluster library: tells this node's name.
package oracle.ops.mgmt.cluster;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Cluster {

    public static String getLocalNode() throws UnknownHostException {
        String hostName = InetAddress.getLocalHost().getHostName();
        int dot = hostName.indexOf('.');
        return dot < 0 ? hostName : hostName.substring(0, dot);
    }

}
