/*
 * Supplies a fixed user name and password whenever Java networking requests authentication, and
 * passes an empty or null password as null.
 */
package inet.sync;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator
{
  // 外网访问内网 proxy 认证
  private String s_user,s_pass;
  
  public ProxyAuthenticator(String s_user,String s_pass)
  { this.s_user=s_user; this.s_pass=s_pass;
  }
  
  protected PasswordAuthentication getPasswordAuthentication()
  { return new PasswordAuthentication(s_user,(s_pass==null||s_pass.length()<1)?null:s_pass.toCharArray());
  }
  
}
