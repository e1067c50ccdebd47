// Stand-in for the marketplace's license of a plugin.
package com.pritevex.marketplace.model;

import java.time.LocalDate;

public class License {

  private LocalDate expiryDate;

  public boolean hasExpired() {
    return expiryDate.isBefore(LocalDate.now());
  }
}
