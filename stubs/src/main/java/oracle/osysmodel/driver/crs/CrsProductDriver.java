// Stand-in for the cluster software's configuration driver: builds the configuration graph from the
// inventory of the home named in the system property ORACLE_HOME.
package oracle.osysmodel.driver.crs;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import model.SystemInstance;
import model.common.Host;
import model.common.OUIComponent;
import model.common.OracleHome;

import oracle.ops.mgmt.cluster.Cluster;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CrsProductDriver {

    private final boolean isExadata;
    private final boolean flag;

    public CrsProductDriver(boolean isExadata, boolean flag) {
        this.isExadata = isExadata;
        this.flag = flag;
    }

    public static boolean isExadata() {
        return new File("/etc/oracle/cell/network-config/cellip.ora").exists();
    }

    public SystemInstance constructConfigGraph() throws Exception {
        Properties oraInst = new Properties();
        FileInputStream in = new FileInputStream(new File(System.getProperty("ORACLE_HOME"), "oraInst.loc"));
        try {
            oraInst.load(in);
        } finally {
            in.close();
        }
        File inventory = new File(oraInst.getProperty("inventory_loc"), "ContentsXML" + File.separator + "inventory.xml");

        SystemInstance si = new SystemInstance();
        Map<String, Host> hosts = new LinkedHashMap<String, Host>();
        NodeList homeLists = parse(inventory).getElementsByTagName("HOME_LIST");
        for (int l = 0; l < homeLists.getLength(); l++) {
            for (Element home : children((Element)homeLists.item(l), "HOME")) {
                if ("T".equals(home.getAttribute("REMOVED"))) {
                    continue;
                }
                String loc = home.getAttribute("LOC");
                String homeType = "true".equals(home.getAttribute("CRS")) ? "crs" : "db";
                OracleHome oh = new OracleHome(loc, homeType, Files.getOwner(Paths.get(loc)).getName());

                // A home without a NODE_LIST is on the local node alone.
                List<Element> nodeLists = children(home, "NODE_LIST");
                List<String> nodeNames = new ArrayList<String>();
                for (Element nodeList : nodeLists) {
                    for (Element node : children(nodeList, "NODE")) {
                        nodeNames.add(node.getAttribute("NAME"));
                    }
                }
                if (nodeLists.isEmpty()) {
                    nodeNames.add(Cluster.getLocalNode());
                }
                for (String name : nodeNames) {
                    if (!hosts.containsKey(name)) {
                        hosts.put(name, new Host(name));
                    }
                    oh.getHosts().add(hosts.get(name));
                }

                File comps = new File(loc, "inventory" + File.separator + "ContentsXML" + File.separator + "comps.xml");
                if (comps.exists()) {
                    NodeList tlLists = parse(comps).getElementsByTagName("TL_LIST");
                    for (int t = 0; t < tlLists.getLength(); t++) {
                        for (Element comp : children((Element)tlLists.item(t), "COMP")) {
                            oh.getTopLevelOUI().add(new OUIComponent(comp.getAttribute("VER")));
                        }
                    }
                }
                si.getEntities().add(oh);
            }
        }
        si.getEntities().addAll(hosts.values());
        return si;
    }

    private static Document parse(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    // The direct child elements of parent with the given tag.
    private static List<Element> children(Element parent, String tag) {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                found.add((Element)n);
            }
        }
        return found;
    }

}
