/*
 * Tests Driver.saveconfigurationsnapshot against a grid home, a second home and a central
 * inventory, all built in a temporary folder. The grid home's oraInst.loc points at the inventory,
 * whose inventory.xml lists three homes, and only the grid home gets a comps.xml with a component
 * version. The tests expect one line per home on this node, listed in inventory order. They check
 * that the output replaces an existing file, that it goes to a default file when no path is given,
 * that lines written before a failure stay on disk, and that a null home is rejected.
 */
package oracle.opatch.crs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.ops.mgmt.cluster.Cluster;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DriverTest {

    /**
     * Each test gets a new root that is deleted afterwards, so every test can call homes() once
     * without clashing on folder names.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        // Creates any missing parent folders so nested paths such as ContentsXML/inventory.xml can
        // be written. Files.write truncates an existing file, which is how a test replaces the
        // inventory.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    // A grid home whose inventory lists itself (CRS, local, with comps.xml), a second local home
    // without NODE_LIST or comps.xml, and a home on another node only.
    private File[] homes() throws Exception {
        File grid = tmp.newFolder("grid");
        File db = tmp.newFolder("db");
        File other = tmp.newFolder("other");
        File inventory = tmp.newFolder("oraInventory");
        // inventory_loc names the folder that holds ContentsXML/inventory.xml.
        write(new File(grid, "oraInst.loc"), "inventory_loc=" + inventory + "\n");
        // The grid home is marked CRS and listed on this node, the db home has no NODE_LIST, and
        // the third home is listed only on a node named elsewhere, so the tests expect no line for
        // it.
        write(new File(inventory, "ContentsXML/inventory.xml"),
              "<INVENTORY><HOME_LIST>" +
              "<HOME NAME=\"g\" LOC=\"" + grid + "\" CRS=\"true\"><NODE_LIST><NODE NAME=\"" +
              Cluster.getLocalNode() + "\"/></NODE_LIST></HOME>" +
              "<HOME NAME=\"d\" LOC=\"" + db + "\"/>" +
              "<HOME NAME=\"o\" LOC=\"" + other + "\"><NODE_LIST><NODE NAME=\"elsewhere\"/></NODE_LIST></HOME>" +
              "</HOME_LIST></INVENTORY>");
        write(new File(grid, "inventory/ContentsXML/comps.xml"),
              "<PRD_LIST><TL_LIST><COMP NAME=\"crs\" VER=\"19.0.0.0.0\"/></TL_LIST></PRD_LIST>");
        // These are the two homes the tests expect lines for, in inventory order.
        return new File[] { grid, db };
    }

    @Test
    public void writesOneLinePerLocalHomeOverOldFile() throws Exception {
        File[] homes = homes();
        File config = new File(tmp.getRoot(), "out/config.txt");
        // Existing content is written first, so the exact two-line assertion also shows that the
        // file was overwritten rather than appended to.
        write(config, "old text\nmore old text\n");
        Driver.saveconfigurationsnapshot(homes[0].getPath(), config.getPath());
        String owner = System.getProperty("user.name");
        // The version 19.0.0.0.0 comes from the grid home's comps.xml, so the db line has no
        // version field. The owner is the user running the test, who created the folders.
        assertEquals(Arrays.asList("crs_home=" + homes[0] + "\tversion=19.0.0.0.0\towner=" + owner,
                                   "db_home=" + homes[1] + "\towner=" + owner),
                     Files.readAllLines(config.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void writesDefaultLocationWithoutConfigFile() throws Exception {
        File grid = homes()[0];
        // With a null config path, the snapshot is expected at
        // cfgtoollogs/sysconfig/configData.txt under the given home.
        Driver.saveconfigurationsnapshot(grid.getPath(), null);
        assertTrue(new File(grid, "cfgtoollogs/sysconfig/configData.txt").isFile());
    }

    // A home with an empty NODE_LIST has no host, so the loop fails after the two local homes' lines.
    @Test
    public void closesFileWhenLoopFails() throws Exception {
        File grid = homes()[0];
        File inventory = new File(tmp.getRoot(), "oraInventory/ContentsXML/inventory.xml");
        String text = new String(Files.readAllBytes(inventory.toPath()), StandardCharsets.UTF_8);
        // Appends a fourth home, located at the grid path, after the others.
        write(inventory, text.replace("</HOME_LIST>", "<HOME NAME=\"e\" LOC=\"" + grid + "\"><NODE_LIST/></HOME></HOME_LIST>"));
        File config = new File(tmp.getRoot(), "config.txt");
        try {
            Driver.saveconfigurationsnapshot(grid.getPath(), config.getPath());
            fail();
        } catch (RuntimeException e) {
            // Two lines on disk means the lines for the grid and db homes were flushed before the
            // exception escaped.
            assertEquals(2, Files.readAllLines(config.toPath(), StandardCharsets.UTF_8).size());
        }
    }

    @Test(expected = RuntimeException.class)
    public void rejectsMissingHome() {
        // A null home has to end in a RuntimeException, not in a checked exception.
        Driver.saveconfigurationsnapshot(null, null);
    }

}
