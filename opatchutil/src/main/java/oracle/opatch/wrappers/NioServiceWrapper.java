package oracle.opatch.wrappers;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Wraps the java.nio.file calls that the tool makes.
 */
public class NioServiceWrapper{
  public Path getPath(String first, String... more){
    return Paths.get(first, more);
  }
}
