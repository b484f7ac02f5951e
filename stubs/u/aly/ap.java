// Stand-in for part of the bundled analytics SDK's serializer: the exception for a struct that cannot be written.
package u.aly;

public class ap extends z
{
  public ap(String message)
  {
    super(message);
  }
}
