// Stand-in for part of the bundled analytics SDK's serializer: a transport over a stream.
package u.aly;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class bp
{
  private InputStream a;
  private OutputStream b;

  public bp(InputStream in)
  {
    this.a = in;
  }

  public bp(OutputStream out)
  {
    this.b = out;
  }

  public void a(byte[] buffer)
    throws z
  {
    try
    {
      for (int read = 0; read < buffer.length; )
      {
        int count = this.a.read(buffer, read, buffer.length - read);
        if (count < 0)
          throw new z("End of stream");
        read += count;
      }
    }
    catch (IOException exception)
    {
      throw new z(exception);
    }
  }

  public void b(byte[] buffer)
    throws z
  {
    try
    {
      this.b.write(buffer);
    }
    catch (IOException exception)
    {
      throw new z(exception);
    }
  }
}
