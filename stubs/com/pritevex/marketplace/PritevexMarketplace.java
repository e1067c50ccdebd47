// Stand-in for the marketplace client, whose server and billing can't be had here: it answers
// unpaid, with no license. Its address is the system property marketplace.url.
package com.pritevex.marketplace;

import com.pritevex.marketplace.model.Licenses;
import com.pritevex.marketplace.model.Plugin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import net.openchrom.auth.IUserAccount;

public class PritevexMarketplace {

  private IUserAccount userAccount;

  public void login(IUserAccount userAccount) {
    this.userAccount = userAccount;
  }

  public boolean isLoggedIn() {
    return userAccount != null && userAccount.isLoggedIn();
  }

  public Licenses getLicenses() {
    return new Licenses();
  }

  public Plugin getPlugin(int id) {
    return new Plugin(id);
  }

  public URL getHandbookURL() throws URISyntaxException, IOException {
    return getURL("handbook.pdf");
  }

  URL getURL(String path) throws MalformedURLException {
    return new URL(new URL(System.getProperty("marketplace.url", "http://localhost:8080/")), path);
  }
}
