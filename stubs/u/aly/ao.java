// Stand-in for part of the bundled analytics SDK's serializer: a protocol that writes and reads structs, fields and values.
package u.aly;

public abstract class ao
{
  public abstract void a(bj struct)
    throws z;

  public abstract void a(al field)
    throws z;

  public abstract void b()
    throws z;

  public abstract void c()
    throws z;

  public abstract void a()
    throws z;

  public abstract void a(short value)
    throws z;

  public abstract void a(int value)
    throws z;

  public abstract void a(long value)
    throws z;

  public abstract void a(String value)
    throws z;

  public abstract void f()
    throws z;

  public abstract al h()
    throws z;

  public abstract void i()
    throws z;

  public abstract void g()
    throws z;

  public abstract short r()
    throws z;

  public abstract int s()
    throws z;

  public abstract long t()
    throws z;

  public abstract String u()
    throws z;

  public abstract Class<?> y();
}
