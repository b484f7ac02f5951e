// Stand-in for part of the bundled analytics SDK's serializer: a scheme that reads and writes a struct through a protocol.
package u.aly;

public interface bl
{
  void a(ao protocol, be base)
    throws z;

  void b(ao protocol, be base)
    throws z;
}
