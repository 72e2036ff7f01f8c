// Stand-in for the cluster software's configuration model: an installed home.
package model.common;

import java.util.ArrayList;
import java.util.List;

import model.BaseClass;

public class OracleHome extends BaseClass {

    private final String path;
    private final String homeType;
    private final String owner;
    private final List<Host> hosts = new ArrayList<Host>();
    private final List<OUIComponent> topLevelOUI = new ArrayList<OUIComponent>();

    public OracleHome(String path, String homeType, String owner) {
        this.path = path;
        this.homeType = homeType;
        this.owner = owner;
    }

    public String getPath() {
        return path;
    }

    public String getHomeType() {
        return homeType;
    }

    public String getOwner() {
        return owner;
    }

    public List<Host> getHosts() {
        return hosts;
    }

    public List<OUIComponent> getTopLevelOUI() {
        return topLevelOUI;
    }

}
