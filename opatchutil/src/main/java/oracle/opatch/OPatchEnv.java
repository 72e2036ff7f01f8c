package oracle.opatch;

/**
 * The tool's environment, given as system properties with -D.
 */
public final class OPatchEnv{
  private OPatchEnv(){
  }

  public static String getOPatchHome(){
    return System.getProperty("OPatch.OPATCH_HOME");
  }
}
