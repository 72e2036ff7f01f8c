/*
 * Writes a tab-separated snapshot of the Oracle homes hosted on the local node to a text file. The
 * entry point reads the home and output path from system properties and passes them to the
 * snapshot method. That method first checks the home against the crs_home value in the local
 * registry location file. It then builds a configuration graph through the CRS product driver and
 * writes one line per matching home. Failures in either phase are rethrown unchecked with the
 * original stack trace.
 */
package oracle.opatch.crs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import model.BaseClass;
import model.SystemInstance;
import model.common.OUIComponent;
import model.common.OracleHome;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.osysmodel.driver.crs.CrsProductDriver;

public class Driver {

    public static void saveconfigurationsnapshot(String oracleHomePath, String configFileLoc) {
        try {


            /* check Oracle home path to be Grid Infrastructure (GI) home*/
            String olrLoc = "/etc/oracle/olr.loc";
            File olrFile = new File(olrLoc);
            File ohPath = new File(oracleHomePath);

            // When this file is missing or unreadable, no check is made, the home path is not
            // canonicalised, and any home is accepted.
            if (olrFile.exists() && olrFile.canRead()) {
                FileInputStream pins = new FileInputStream(olrFile);
                Properties olrprop = new Properties();
                olrprop.load(pins);
                pins.close();
                String crs_home = olrprop.getProperty("crs_home");

                try {
                    // Canonicalising resolves links and relative parts, so the string comparison
                    // below matches paths that differ only in form.
                    oracleHomePath = ohPath.getCanonicalPath();
                } catch (IOException e) {
                    oracleHomePath = ohPath.getAbsolutePath();
                }

                // A registry file with no crs_home key skips the check.
                if (crs_home != null && !crs_home.equals(oracleHomePath)) {
                    throw new RuntimeException(
                        "This utility only be supported for GI home. Please specify the Oracle Home to the Grid Infrastructure (GI) Home \""
                            + crs_home
                            + "\" by option -oh or set it in ORACLE_HOME environment variable");
                }
            }
        } catch (Exception e) {
            // Only the message and stack trace are carried over, so the RuntimeException thrown
            // above is also rewrapped here.
            RuntimeException re = new RuntimeException(e.getMessage());
            re.setStackTrace(e.getStackTrace());
            throw re;
        }

        try {
            Properties sysProp = System.getProperties();

            boolean isExadata = CrsProductDriver.isExadata();
            CrsProductDriver crsDriver = new CrsProductDriver(isExadata, false);

            // The home is placed in the system properties before the configuration graph is built.
            sysProp.put("ORACLE_HOME", oracleHomePath);
            SystemInstance si = crsDriver.constructConfigGraph();

            if (configFileLoc == null || configFileLoc.equals("")) {
                // For example, home /u01/grid gives
                // /u01/grid/cfgtoollogs/sysconfig/configData.txt.
                configFileLoc = oracleHomePath + File.separator + "cfgtoollogs" + File.separator + "sysconfig" +
                                File.separator + "configData.txt";
            }

            //use the local node name
            String localHostName = Cluster.getLocalNode();
            File configXMLFile = new File(configFileLoc);

            try {
                configXMLFile = configXMLFile.getCanonicalFile();
            } catch (IOException e) {
                configXMLFile = configXMLFile.getAbsoluteFile();
            }

            // Removing any previous snapshot leaves the file holding only this run's lines.
            if (configXMLFile.exists()) {
                configXMLFile.delete();
            }

            if (!configXMLFile.getParentFile().exists()) {
                configXMLFile.getParentFile().mkdirs();
            }

            BufferedWriter fout = new BufferedWriter(new FileWriter(configXMLFile));

            try {
                for (BaseClass b : si.getEntities()) {
                    if (b instanceof OracleHome) {
                        OracleHome oh = (OracleHome)b;

                        // Only the first host listed for each home is compared with the local node
                        // name.
                        if (localHostName.equals(oh.getHosts().get(0).getNodeName())) {
                            StringBuffer line = new StringBuffer();
                            String path = oh.getPath();
                            String hometype = oh.getHomeType();
                            String owner = oh.getOwner();
                            List topLevelComps = oh.getTopLevelOUI();
                            OUIComponent comp = null;

                            if (topLevelComps.size() > 0) {
                                comp = (OUIComponent)topLevelComps.get(0);
                            }

                            // For example, type CRS at /u01/grid owned by grid gives
                            // "CRS_home=/u01/grid", a tab, "version=..." and a tab when a
                            // top-level component exists, then "owner=grid".
                            line.append(hometype + "_home=" + path + "\t");

                            if (comp != null) {
                                line.append("version=" + comp.getVersion() + "\t");
                            }

                            line.append("owner=" + owner);
                            fout.write(line.toString());
                            fout.newLine();
                        }
                    }
                }

                fout.flush();
            } finally {
                // Closing in finally releases the file even when a write throws.
                fout.close();
            }
        } catch (Exception e) {
            // The trace is printed here as well as being carried by the wrapped exception thrown
            // below.
            e.printStackTrace();

            RuntimeException re =
                new RuntimeException("UtilSession failed to generate configuration xml file [ " + e.getMessage() +
                                     " ]");
            re.setStackTrace(e.getStackTrace());
            throw re;
        }

        // Reports the path as given or defaulted, not its canonical form.
        System.out.println("The configuration snapshot file is saved on the location: " + configFileLoc + "\n");
    }

    public static void main(String[] args) {
        // A null output location falls back to the default path. A null home makes the File
        // constructor in the first phase fail, and that failure is rethrown unchecked.
        String oraHome = System.getProperty("Driver.ORACLE_HOME");
        String configFileLoc = System.getProperty("Driver.CONFIG_FILE_LOC");
        Driver.saveconfigurationsnapshot(oraHome, configFileLoc);
    }

}
