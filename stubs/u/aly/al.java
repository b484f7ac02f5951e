// Stand-in for part of the bundled analytics SDK's serializer: a field header (name, type, id).
package u.aly;

public class al
{
  public final String a;
  public final byte b;
  public final short c;

  public al(String name, byte type, short id)
  {
    this.a = name;
    this.b = type;
    this.c = id;
  }
}
