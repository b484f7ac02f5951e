// Stand-in for part of the bundled analytics SDK's serializer: a factory of protocols over a transport.
package u.aly;

public interface bg
{
  ao a(bp transport);
}
