/*
 * Creates one NioServiceWrapper when the class loads and hands that same instance to every caller.
 */
package oracle.opatch.wrappers;

/**
 * Hands out the shared wrappers.
 */
public final class WrapperFactory{
  private static final NioServiceWrapper NIO_SERVICE_WRAPPER=new NioServiceWrapper();

  private WrapperFactory(){
  }

  public static NioServiceWrapper getNioServiceWrapper(){
    return NIO_SERVICE_WRAPPER;
  }
}
