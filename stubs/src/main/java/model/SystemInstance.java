// Stand-in for the cluster software's configuration model: the graph of the homes and their hosts.
package model;

import java.util.ArrayList;
import java.util.List;

public class SystemInstance {

    private final List<BaseClass> entities = new ArrayList<BaseClass>();

    public List<BaseClass> getEntities() {
        return entities;
    }

}
