// Stand-in for the host application's settings.
package org.eclipse.chemclipse.support.settings;

import java.io.File;

public class ApplicationSettings {

  public static File getSystemTmpDirectory() {
    return new File(System.getProperty("java.io.tmpdir"));
  }
}
