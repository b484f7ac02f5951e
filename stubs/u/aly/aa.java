// Stand-in for part of the bundled analytics SDK's serializer: the key of a struct's field.
package u.aly;

public interface aa
{
  short a();
}
