// Stand-in for part of the bundled analytics SDK's serializer: a named entry holding records.
package u.aly;

import java.util.ArrayList;
import java.util.List;

public class q
{
  private String a;
  private final List<i> b = new ArrayList<i>();

  public String a()
  {
    return this.a;
  }

  public void a(String name)
  {
    this.a = name;
  }

  public void a(i record)
  {
    this.b.add(record);
  }

  public List<i> b()
  {
    return this.b;
  }
}
