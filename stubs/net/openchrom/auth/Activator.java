// Stand-in for the host application's sign-in service: the current user is the e-mail in the
// system property auth.email, signed in when it is not blank; unset, nobody is.
package net.openchrom.auth;

public class Activator {

  public static IAuthenticationService getAuthenticationService() {
    return () -> {
      String email = System.getProperty("auth.email");
      return email == null ? null : new IUserAccount() {

        public boolean isLoggedIn() {
          return !email.isBlank();
        }

        public String getEmail() {
          return email;
        }
      };
    };
  }
}
