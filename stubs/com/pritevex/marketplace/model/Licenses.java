// Stand-in for the marketplace's licenses of a user: the stand-in marketplace grants none.
package com.pritevex.marketplace.model;

import java.util.HashMap;
import java.util.Map;

public class Licenses {

  private final Map<Integer, License> licenses = new HashMap<>();

  public License getLicense(int pluginId) {
    return licenses.get(pluginId);
  }
}
