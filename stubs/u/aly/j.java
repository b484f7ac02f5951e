// Stand-in for part of the bundled analytics SDK's serializer: the kind of source a record comes from.
package u.aly;

public enum j
{
  LEGIT(1);

  private final int b;

  private j(int value)
  {
    this.b = value;
  }

  public int a()
  {
    return this.b;
  }

  public static j a(int value)
  {
    for (j kind : values())
      if (kind.b == value)
        return kind;
    return null;
  }
}
