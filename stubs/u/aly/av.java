// Stand-in for part of the bundled analytics SDK's serializer: a container of named entries.
package u.aly;

import java.util.ArrayList;
import java.util.List;

public class av
{
  private final List<q> a = new ArrayList<q>();

  public int b()
  {
    return this.a.size();
  }

  public List<q> c()
  {
    return this.a;
  }

  public void a(q entry)
  {
    this.a.add(entry);
  }
}
