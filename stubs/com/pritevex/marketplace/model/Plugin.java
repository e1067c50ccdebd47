// Stand-in for the marketplace's plugin.
package com.pritevex.marketplace.model;

public class Plugin {

  private final int id;

  public Plugin(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }
}
