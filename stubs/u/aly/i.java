// Stand-in for part of the bundled analytics SDK's serializer: an error record (time, source kind, stack text) that writes itself as a struct.
package u.aly;

public abstract class i
  implements be
{
  private static final bj d = new bj("error");
  private static final al e = new al("time", (byte)10, (short)1);
  private static final al f = new al("source", (byte)8, (short)2);
  private static final al g = new al("stack", (byte)11, (short)3);
  private long a;
  private j b;
  private String c;

  public void a(long time)
  {
    this.a = time;
  }

  public void a(j source)
  {
    this.b = source;
  }

  public void a(String stack)
  {
    this.c = stack;
  }

  public void a(ao protocol)
    throws z
  {
    protocol.f();
    for (al field = protocol.h(); field.b != 0; field = protocol.h())
    {
      if (field.c == e.c)
        a(protocol.t());
      else if (field.c == f.c)
        a(j.a(protocol.s()));
      else if (field.c == g.c)
        a(protocol.u());
      protocol.i();
    }
    protocol.g();
  }

  public void b(ao protocol)
    throws z
  {
    protocol.a(d);
    protocol.a(e);
    protocol.a(this.a);
    protocol.b();
    protocol.a(f);
    protocol.a(this.b.a());
    protocol.b();
    if (this.c != null)
    {
      protocol.a(g);
      protocol.a(this.c);
      protocol.b();
    }
    protocol.c();
    protocol.a();
  }
}
