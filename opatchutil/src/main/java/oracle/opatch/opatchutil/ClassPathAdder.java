package oracle.opatch.opatchutil;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;

/**
 * Makes a jar, and the jars its manifest's Class-Path names, loadable through the current thread's
 * context class loader.
 */
public final class ClassPathAdder{
  private ClassPathAdder(){
  }

  public static void add(Path jar) throws Exception{
    Thread current=Thread.currentThread();
    current.setContextClassLoader(new URLClassLoader(new URL[]{jar.toUri().toURL()},current.getContextClassLoader()));
  }
}
