// Stand-in for part of the bundled analytics SDK's serializer: the binary protocol (big-endian values, a field is a type byte and an i16 id, a 0 byte ends a struct, a string is an i32 length and its UTF-8 bytes).
package u.aly;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class ak extends ao
{
  private final bp a;

  public ak(bp transport)
  {
    this.a = transport;
  }

  public void a(bj struct)
  {
  }

  public void a(al field)
    throws z
  {
    this.a.b(ByteBuffer.allocate(3).put(field.b).putShort(field.c).array());
  }

  public void b()
  {
  }

  public void c()
    throws z
  {
    this.a.b(new byte[1]);
  }

  public void a()
  {
  }

  public void a(short value)
    throws z
  {
    this.a.b(ByteBuffer.allocate(2).putShort(value).array());
  }

  public void a(int value)
    throws z
  {
    this.a.b(ByteBuffer.allocate(4).putInt(value).array());
  }

  public void a(long value)
    throws z
  {
    this.a.b(ByteBuffer.allocate(8).putLong(value).array());
  }

  public void a(String value)
    throws z
  {
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    a(bytes.length);
    this.a.b(bytes);
  }

  public void f()
  {
  }

  public al h()
    throws z
  {
    byte type = d(1).get();
    return new al("", type, type == 0 ? 0 : r());
  }

  public void i()
  {
  }

  public void g()
  {
  }

  public short r()
    throws z
  {
    return d(2).getShort();
  }

  public int s()
    throws z
  {
    return d(4).getInt();
  }

  public long t()
    throws z
  {
    return d(8).getLong();
  }

  public String u()
    throws z
  {
    return new String(d(s()).array(), StandardCharsets.UTF_8);
  }

  public Class<?> y()
  {
    return bn.class;
  }

  private ByteBuffer d(int length)
    throws z
  {
    byte[] bytes = new byte[length];
    this.a.a(bytes);
    return ByteBuffer.wrap(bytes);
  }

  public static class a_2
    implements bg
  {
    public ao a(bp transport)
    {
      return new ak(transport);
    }
  }
}
