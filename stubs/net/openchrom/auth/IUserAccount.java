// Stand-in for the host application's signed-in account.
package net.openchrom.auth;

public interface IUserAccount {

  boolean isLoggedIn();

  String getEmail();
}
