/*
 * Tests CasClasspathLoader against a jlib folder whose parent is given as the OPatch.OPATCH_HOME
 * system property. Each test writes small jars into jlib. It then checks three things: that the
 * home counts as CAS-enabled once content-store-core.jar exists; that loading follows
 * cas-classpath.jar's manifest Class-Path so that its resources can be reached through the
 * thread's context class loader; and that loading fails when cas-classpath.jar is absent.
 */
package oracle.opatch.opatchutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CasClasspathLoaderTest{
  @Rule
  public TemporaryFolder tmp=new TemporaryFolder();
  /**
   * JUnit builds a new instance for each test, so this holds the context loader as it was before
   * the current test.
   */
  private final ClassLoader saved=Thread.currentThread().getContextClassLoader();
  private File jlib;

  @Before
  public void setUp() throws Exception{
    jlib=tmp.newFolder("home","jlib");
    // The home is the parent of jlib, so OPATCH_HOME/jlib is where the jars are written.
    System.setProperty("OPatch.OPATCH_HOME",jlib.getParent());
  }

  @After
  public void tearDown(){
    // Restores that loader so that jars loaded in one test are not visible to the next.
    Thread.currentThread().setContextClassLoader(saved);
  }

  // Writes a jar into jlib with the given manifest Class-Path (or none) and one entry.
  private void jar(String name, String classPath, String entry) throws Exception{
    Manifest manifest=new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION,"1.0");
    if(classPath!=null){
      // Class-Path entries resolve relative to the jar's own location, so a bare name refers to a
      // sibling in jlib.
      manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH,classPath);
    }
    JarOutputStream out=new JarOutputStream(new FileOutputStream(new File(jlib,name)),manifest);
    out.putNextEntry(new JarEntry(entry));
    out.write(1);
    // Closing writes the zip's central directory, and the jar cannot be read without it.
    out.close();
  }

  @Test
  public void tellsCasEnabledHome() throws Exception{
    assertFalse(new CasClasspathLoader().isCASEnableHome());
    jar("content-store-core.jar",null,"cas/resource.txt");
    assertTrue(new CasClasspathLoader().isCASEnableHome());
  }

  @Test
  public void loadsCasJarsFromJlib() throws Exception{
    jar("content-store-core.jar",null,"cas/resource.txt");
    // cas/resource.txt exists only in content-store-core.jar, so finding it at 249 shows that the
    // Class-Path reference was followed.
    jar("cas-classpath.jar","content-store-core.jar","cas/readme.txt");
    CasClasspathLoader loader=new CasClasspathLoader();
    loader.loadCasJars();
    assertNotNull(Thread.currentThread().getContextClassLoader().getResource("cas/resource.txt"));
    // The debug message is expected to include the full path of cas-classpath.jar.
    assertTrue(loader.getDebugMsg().contains(new File(jlib,"cas-classpath.jar").getPath()));
  }

  @Test
  public void failsWithoutCasClasspathJar() throws Exception{
    jar("content-store-core.jar",null,"cas/resource.txt");
    try{
      new CasClasspathLoader().loadCasJars();
      fail();
    }catch(Exception e){
      assertTrue(e.getMessage().contains("casClassPathJar does not exist"));
    }
  }
}
