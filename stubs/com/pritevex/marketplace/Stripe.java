// Stand-in for the marketplace's billing: the checkout page of a plugin.
package com.pritevex.marketplace;

import com.pritevex.marketplace.model.Plugin;

import java.io.IOException;
import java.net.URL;

public class Stripe {

  public static URL getCheckoutURL(PritevexMarketplace marketplace, Plugin plugin) throws IOException {
    return marketplace.getURL("checkout?plugin=" + plugin.getId());
  }
}
