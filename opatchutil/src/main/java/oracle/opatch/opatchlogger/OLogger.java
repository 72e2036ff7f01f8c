package oracle.opatch.opatchlogger;

import java.util.logging.Logger;

/**
 * Hands the tool's log lines to java.util.logging at level INFO.
 */
public final class OLogger{
  private static final Logger LOGGER=Logger.getLogger(OLogger.class.getName());

  private OLogger(){
  }

  public static void printlnOnLog(String msg){
    LOGGER.info(msg);
  }
}
