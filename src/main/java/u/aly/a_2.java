/*
 * Builds a record stamped with the current time and, when it is made from a Throwable, with the
 * text of its stack traces. a(av, String) files the record under a named entry of a container: it
 * reuses the q whose a() equals name, or creates and adds one, then passes this record to it.
 */
package u.aly;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;

public class a_2 extends i implements ci
{
  public a_2()
  {
    a(System.currentTimeMillis());
    a(j.LEGIT);
  }

  public a_2(Throwable throwable)
  {
    this();
    a(a(throwable));
  }

  private String a(Throwable throwable)
  {
    String str = null;
    if (throwable != null)
    {
      try
      {
        Writer stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        // Each cause's trace is printed after the top trace, so the text follows the chain in
        // order. A null throwable, or a failure while writing, yields null.
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause())
          cause.printStackTrace(printWriter);
        str = stringWriter.toString();
        printWriter.close();
        stringWriter.close();
        return str;
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    return str;
  }

  @Override
  public void a(av container, String name)
  {
    q entry = null;
    if (container.b() > 0)
    {
      Iterator iterator = container.c().iterator();
      while (iterator.hasNext())
      {
        q candidate = (q)iterator.next();
        if (name.equals(candidate.a()))
        {
          entry = candidate;
          break;
        }
      }
    }
    if (entry == null)
    {
      entry = new q();
      entry.a(name);
      container.a(entry);
    }
    entry.a(this);
  }
}
