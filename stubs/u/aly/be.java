// Stand-in for part of the bundled analytics SDK's serializer: a struct that reads and writes itself through a protocol.
package u.aly;

public interface be
{
  void a(ao protocol)
    throws z;

  void b(ao protocol)
    throws z;
}
