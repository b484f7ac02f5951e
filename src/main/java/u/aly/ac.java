/*
 * Abstract base for a union-style value that holds one set field: c is the field key and b its
 * value, and both stay null until a read produces a value. a(ao) reads and b(ao) writes by looking
 * up, in the static map a, the factory registered for the class that protocol.y() returns, then
 * handing this object to the scheme it creates. Scheme a_2 surrounds the value with descriptor and
 * header calls, while scheme c uses only a short field id before the value. Subclasses supply the
 * field lookup and the per-field reads and writes.
 */
package u.aly;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public abstract class ac
  implements be
{
  private static final Map a = new HashMap();
  protected aa c = null;
  protected Object b = null;

  static
  {
    a.put(bn.class, new b());
    a.put(bo.class, new d());
  }

  protected abstract Object a(ao protocol, al field)
    throws z;

  protected abstract Object a(ao protocol, short fieldId)
    throws z;

  protected abstract al a(aa fieldKey);

  protected abstract bj a();

  public void a(ao protocol)
    throws z
  {
    ((bm)a.get(protocol.y())).b().a(protocol, this);
  }

  protected abstract aa b(short fieldId);

  public void b(ao protocol)
    throws z
  {
    ((bm)a.get(protocol.y())).b().b(protocol, this);
  }

  protected abstract void c(ao protocol)
    throws z;

  public aa c()
  {
    return this.c;
  }

  protected abstract void d(ao protocol)
    throws z;

  public Object d()
  {
    return this.b;
  }

  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("<");
    builder.append(getClass().getSimpleName());
    builder.append(" ");
    if (c() != null)
    {
      Object value = d();
      // The output reads <ClassName label:value>, with ByteBuffer values formatted by x.a; an
      // unset object prints as <ClassName >.
      builder.append(a(c()).a);
      builder.append(":");
      if (value instanceof ByteBuffer)
        x.a((ByteBuffer)value, builder);
      else
        builder.append(value.toString());
    }
    builder.append(">");
    return builder.toString();
  }

  private static class a_2 extends bn
  {
    public void a(ao protocol, be base)
      throws z
    {
      a(protocol, (ac)base);
    }

    public void a(ao protocol, ac union)
      throws z
    {
      // Both fields are cleared first, so a read that returns null leaves the object unset rather
      // than holding the previous value.
      union.c = null;
      union.b = null;
      protocol.f();
      al field = protocol.h();
      union.b = union.a(protocol, field);
      if (union.b != null)
        union.c = union.b(field.c);
      protocol.i();
      protocol.h();
      protocol.g();
    }

    public void b(ao protocol, be base)
      throws z
    {
      b(protocol, (ac)base);
    }

    public void b(ao protocol, ac union)
      throws z
    {
      if ((union.c() == null) || (union.d() == null))
        throw new ap("Cannot write a TUnion with no set value!");
      protocol.a(union.a());
      protocol.a(union.a(union.c));
      union.c(protocol);
      protocol.b();
      protocol.c();
      protocol.a();
    }
  }

  private static class b
    implements bm
  {
    public ac.a_2 a()
    {
      return new ac.a_2();
    }

    public bl b()
    {
      return a();
    }
  }

  private static class c extends bo
  {
    public void a(ao protocol, be base)
      throws z
    {
      a(protocol, (ac)base);
    }

    public void a(ao protocol, ac union)
      throws z
    {
      union.c = null;
      union.b = null;
      // No field descriptor is read here: the short id alone selects both the value reader and the
      // key.
      short fieldId = protocol.r();
      union.b = union.a(protocol, fieldId);
      if (union.b != null)
        union.c = union.b(fieldId);
    }

    public void b(ao protocol, be base)
      throws z
    {
      b(protocol, (ac)base);
    }

    public void b(ao protocol, ac union)
      throws z
    {
      if ((union.c() == null) || (union.d() == null))
        throw new ap("Cannot write a TUnion with no set value!");
      protocol.a(union.c.a());
      union.d(protocol);
    }
  }

  private static class d
    implements bm
  {
    public ac.c a()
    {
      return new ac.c();
    }

    public bl b()
    {
      return a();
    }
  }
}
