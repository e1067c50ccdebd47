// Stand-in for the host application's sign-in service.
package net.openchrom.auth;

public interface IAuthenticationService {

  IUserAccount getCurrentUser();
}
