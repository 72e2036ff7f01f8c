// Stand-in for the cluster software's configuration model: a cluster node.
package model.common;

import model.BaseClass;

public class Host extends BaseClass {

    private final String nodeName;

    public Host(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeName() {
        return nodeName;
    }

}
