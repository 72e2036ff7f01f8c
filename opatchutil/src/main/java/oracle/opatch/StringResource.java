package oracle.opatch;

/**
 * Fixed locations that the tool looks in.
 */
public final class StringResource{
  public static final String CAS_APLM_PATH="/opt/aplm/cas";
  public static final String CAS_APLM_TARGET_PREDOWNTIME_PATH="/opt/aplm_target_predowntime/cas";

  private StringResource(){
  }
}
