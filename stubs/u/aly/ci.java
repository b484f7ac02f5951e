// Stand-in for part of the bundled analytics SDK's serializer: a record that files itself under a named entry of a container.
package u.aly;

public interface ci
{
  void a(av container, String name);
}
