/*
 * Holds the user name and password passed to HttpTask with each server request.
 */
package galvoRix;

public class HarborCredentials
{
    public String Username;
    public String Password;

    public HarborCredentials(String username, String password)
    {
        this.Username = username;
        this.Password = password;
    }
}
