// Stand-in for part of the bundled analytics SDK's serializer: a struct header.
package u.aly;

public class bj
{
  public final String a;

  public bj(String name)
  {
    this.a = name;
  }
}
