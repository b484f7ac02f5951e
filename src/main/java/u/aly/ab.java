/*
 * Turns a be into bytes by calling its b method with protocol c, built once over b, which wraps
 * stream a. Each call resets a, so the returned array holds only that call's output.
 */
package u.aly;

import java.io.ByteArrayOutputStream;

public class ab
{
  private final ByteArrayOutputStream a = new ByteArrayOutputStream();
  private final bp b = new bp(this.a);
  private ao c;

  public ab()
  {
    this(new ak.a_2());
  }

  public ab(bg protocolFactory)
  {
    this.c = protocolFactory.a(this.b);
  }

  public byte[] a(be base)
    throws z
  {
    this.a.reset();
    base.b(this.c);
    return this.a.toByteArray();
  }
}
