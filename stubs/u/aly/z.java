// Stand-in for part of the bundled analytics SDK's serializer: the checked exception of its protocol.
package u.aly;

public class z extends Exception
{
  public z(String message)
  {
    super(message);
  }

  public z(Throwable cause)
  {
    super(cause);
  }
}
