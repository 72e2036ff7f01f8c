/*
 * Decides whether the OPatch home is CAS based by looking for "content-store-" files in its jlib
 * directory, and puts a "cas-classpath" jar on the class path. loadCasJars looks for that jar
 * first in an APLM directory, whose location depends on whether the jlib path names a target
 * predowntime home, then falls back to jlib itself, and throws if neither place has one. Each step
 * is written to the log and also appended to a buffer that getDebugMsg returns. The jlib path is
 * cached in a field and reused across calls.
 */
package oracle.opatch.opatchutil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.opatch.OPatchEnv;
import oracle.opatch.StringResource;
import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.wrappers.WrapperFactory;

public final class CasClasspathLoader{
  /**
   * Collects every message the methods add, in call order and across calls on this instance; it is
   * never cleared, so getDebugMsg returns the whole history.
   */
  StringBuffer casDLMsg=new StringBuffer("");
  /**
   * Cached jlib directory, set by getOPatchJlibPath the first time it is needed.
   */
  Path opatchJlibPath;
  public CasClasspathLoader(){
  }

  /**
   * Returns true when jlib holds at least one entry whose name starts with "content-store-", and
   * false when it holds none.
   */
  public boolean isCASEnableHome() throws Exception{
  opatchJlibPath=getOPatchJlibPath();
  casDLMsg.append("\nCasClasspathLoader: Opatch path to be searched for cas jars :"+opatchJlibPath.toString());
  OLogger.printlnOnLog("CasClasspathLoader: Opatch path to be searched for cas jars :"+opatchJlibPath.toString());
  MyFilenameFilter filter = new MyFilenameFilter("content-store-");
  String [] flist=opatchJlibPath.toFile().list(filter);
  OLogger.printlnOnLog("CasClasspathLoader:Number of content-store* list:"+flist.length);
    if(flist.length == 0){
      casDLMsg.append("\nCasClasspathLoader : Non CAS based Home");
      OLogger.printlnOnLog("CasClasspathLoader : Non CAS based Home");
      return false;
    }
    else
    {
     casDLMsg.append("\nCasClasspathLoader : CAS Enabled Home");
     OLogger.printlnOnLog("CasClasspathLoader : CAS Enabled Home");
     return true;
    }
  }

  public void loadCasJars() throws Exception
  {
   String casClassPathJarLoc="";
   Path opatchJlibPath=getOPatchJlibPath();
   Path casAplmPath=WrapperFactory.getNioServiceWrapper().getPath(getAplmPath(opatchJlibPath));
   casDLMsg.append("\nCasClasspathLoader:casAplmPath:"+casAplmPath+",opatchJlib:"+opatchJlibPath);
   OLogger.printlnOnLog("CasClasspathLoader:casAplmPath:"+casAplmPath+",opatchJlib:"+opatchJlibPath);
   // The APLM directory wins when it exists; jlib is searched only when APLM is absent and jlib is
   // a directory. If neither holds, the location stays empty and the exception below is thrown.
   if(Files.exists(casAplmPath))
   {
    casDLMsg.append("\nCasClasspathLoader:APLM path exists");
    OLogger.printlnOnLog("CasClasspathLoader:APLM path exists");
    casClassPathJarLoc=getCASClassPathJar(casAplmPath);
   }
   else if(Files.isDirectory(opatchJlibPath))
   {
    casDLMsg.append("\nCasClasspathLoader:opatchjlibPath exists and not taking from aplm");
    OLogger.printlnOnLog("CasClasspathLoader:opatchjlibPath exists and not taking from aplm");
    casClassPathJarLoc=getCASClassPathJar(opatchJlibPath);
   }
   if(casClassPathJarLoc!=null && casClassPathJarLoc!=""){
     loadJarFromCasClassPath(casClassPathJarLoc);
     return;
    }
   else
   {
    casDLMsg.append("\nERROR: casClassPathJar does not exist at casAplmPath:"+casAplmPath+",opatchJlibPath:"+opatchJlibPath);
    OLogger.printlnOnLog("\nERROR: casClassPathJar does not exist at casAplmPath:"+casAplmPath+"\n"+",opatchJlibPath:"+opatchJlibPath);
    throw new Exception("\nERROR: casClassPathJar does not exist at casAplmPath:"+casAplmPath+",opatchJlibPath:"+opatchJlibPath);
   }
 }
  /**
   * Any failure from ClassPathAdder is wrapped in a new Exception that keeps the cause and names
   * the jar location.
   */
  private void loadJarFromCasClassPath(String casClasspathJarLoc) throws Exception {
    //Add the cas classpath jar location to the classloader
    try{
        casDLMsg.append("\nCasClasspathLoader: casClasspathJarLoc : "+casClasspathJarLoc);
        OLogger.printlnOnLog("CasClasspathLoader: casClasspathJarLoc : "+casClasspathJarLoc);
        ClassPathAdder.add(WrapperFactory.getNioServiceWrapper().getPath(casClasspathJarLoc));
    }catch(Exception e){
      casDLMsg.append("\nERROR: Exception while loading CasClassPath :"+casClasspathJarLoc);
      OLogger.printlnOnLog("ERROR: Exception while loading CasClassPath :"+casClasspathJarLoc);
      throw new Exception("ERROR: Exception while loading CasClassPath :"+casClasspathJarLoc,e);
    }
  }

  /**
   * Joins the directory with the first listed name that starts with "cas-classpath", so a jlib
   * directory holding "cas-classpath.jar" gives ".../jlib" plus the separator plus
   * "cas-classpath.jar". It returns an empty string when nothing matches.
   */
  private String getCASClassPathJar(Path casClassPathLoc) {
    String casClasspathJarLoc="";
    casDLMsg.append("\nCasClasspathLoader: casClassPathJarExists -> Directory to be searched :\n"+casClassPathLoc.toString());
    OLogger.printlnOnLog("CasClasspathLoader: casClassPathJarExists -> Directory to be searched :\n"+casClassPathLoc.toString());
    MyFilenameFilter filter = new MyFilenameFilter("cas-classpath");
  String [] flist=casClassPathLoc.toFile().list(filter);
  if(flist.length !=0 ){
    casClasspathJarLoc=casClassPathLoc+File.separator+flist[0];
    casDLMsg.append("\nCasClasspathLoader:casClasspathJarLoc:"+casClasspathJarLoc);
    OLogger.printlnOnLog("CasClasspathLoader:casClasspathJarLoc:"+casClasspathJarLoc);
   }
  else
  {
    casDLMsg.append("\nCasClasspathLoader: Could not find cas classpath jar");
    OLogger.printlnOnLog("CasClasspathLoader: Could not find cas classpath jar");
   }
   return casClasspathJarLoc;
  }


  public String getDebugMsg(){
    return casDLMsg.toString();
  }

  /**
   * Accepts a file when its name starts with the given prefix, using a case-sensitive match; the
   * directory argument is ignored.
   */
  class MyFilenameFilter implements FilenameFilter{
    String initials;

    public MyFilenameFilter(String initials){
      this.initials = initials;
    }
    public boolean accept(File dir, String name){
      return name.startsWith(initials);
    }
  }

  /**
   * Reuses the cached path only while it still exists on disk; otherwise it rebuilds the path as
   * OPatch home plus "jlib" and caches the new value.
   */
  private Path getOPatchJlibPath() throws IOException {
    if(opatchJlibPath!=null && Files.exists(opatchJlibPath)){
      return opatchJlibPath;
    }
    // create the base path object
    String opatchHome = OPatchEnv.getOPatchHome();
    opatchJlibPath = WrapperFactory.getNioServiceWrapper().getPath(opatchHome,"jlib");
    return opatchJlibPath;
  }

  /**
   * Any path whose text contains "_target_predowntime" gets the target predowntime APLM constant;
   * every other path gets the default APLM constant.
   */
  private String getAplmPath(Path opatchPath){
    if(opatchPath.toString().contains("_target_predowntime")){
      return StringResource.CAS_APLM_TARGET_PREDOWNTIME_PATH;
    }
    else{
      return StringResource.CAS_APLM_PATH;
    }
  }
}
