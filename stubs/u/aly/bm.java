// Stand-in for part of the bundled analytics SDK's serializer: a factory of schemes.
package u.aly;

public interface bm
{
  bl b();
}
