// Stand-in for the cluster software's configuration model: an installed component of a home.
package model.common;

import model.BaseClass;

public class OUIComponent extends BaseClass {

    private final String version;

    public OUIComponent(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

}
