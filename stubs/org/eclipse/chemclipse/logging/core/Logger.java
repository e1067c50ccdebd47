// Stand-in for the host application's logging: hands on to java.util.logging.
package org.eclipse.chemclipse.logging.core;

import java.util.logging.Level;

public class Logger {

  private final java.util.logging.Logger logger;

  private Logger(Class<?> clazz) {
    logger = java.util.logging.Logger.getLogger(clazz.getName());
  }

  public static Logger getLogger(Class<?> clazz) {
    return new Logger(clazz);
  }

  public void warn(Object message) {
    log(Level.WARNING, message);
  }

  public void error(Object message) {
    log(Level.SEVERE, message);
  }

  private void log(Level level, Object message) {
    logger.log(level, String.valueOf(message), message instanceof Throwable ? (Throwable)message : null);
  }
}
