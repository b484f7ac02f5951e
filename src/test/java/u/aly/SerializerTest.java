/*
 * Tests that an a_2 record and a union built on ac survive writing to bytes with new ab().a(...)
 * and reading back, and how a_2 records are grouped inside av. Bytes are read back through
 * reader(), which wraps them in bp and ak. A round trip passes when writing again gives identical
 * bytes or reading gives the same values.
 */
package u.aly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class SerializerTest
{
  /**
   * The single field key, id 1, that ShortUnion's lookups accept.
   */
  enum Field implements aa
  {
    VALUE;

    public short a()
    {
      return 1;
    }
  }

  static class ShortUnion extends ac
  {
    /**
     * Both reads take a value with protocol.r() only for field id 1 and give null for any other
     * id.
     */
    protected Object a(ao protocol, al field) throws z
    {
      return field.c == 1 ? protocol.r() : null;
    }

    protected Object a(ao protocol, short fieldId) throws z
    {
      return fieldId == 1 ? protocol.r() : null;
    }

    /**
     * Describes the field as "value" with type byte 6 and the key's id.
     */
    protected al a(aa fieldKey)
    {
      return new al("value", (byte)6, fieldKey.a());
    }

    protected bj a()
    {
      return new bj("ShortUnion");
    }

    protected aa b(short fieldId)
    {
      return fieldId == 1 ? Field.VALUE : null;
    }

    /**
     * Both writes cast the stored value to Short, so b must hold a Short whenever the union is
     * written.
     */
    protected void c(ao protocol) throws z
    {
      protocol.a((Short)this.b);
    }

    protected void d(ao protocol) throws z
    {
      protocol.a((Short)this.b);
    }
  }

  private static ak reader(byte[] bytes)
  {
    return new ak(new bp(new ByteArrayInputStream(bytes)));
  }

  @Test
  public void writesErrorRecordFields() throws Exception
  {
    Throwable thrown;
    try
    {
      throw new IllegalStateException("broken");
    }
    catch (IllegalStateException exception)
    {
      thrown = exception;
    }
    StringWriter stack = new StringWriter();
    thrown.printStackTrace(new PrintWriter(stack, true));
    byte[] text = stack.toString().getBytes(StandardCharsets.UTF_8);
    // 7 = 1 type byte + 2 id bytes + 4 length bytes, followed by the stack-trace text as field id
    // 3.
    byte[] field = ByteBuffer.allocate(7 + text.length).put((byte)11).putShort((short)3).putInt(text.length).put(text).array();

    byte[] bytes = new ab().a(new a_2(thrown));

    // ISO-8859-1 maps each byte to exactly one char, so contains() amounts to a byte search for
    // the field inside the output.
    String latin = new String(bytes, StandardCharsets.ISO_8859_1);
    assertTrue(latin.contains(new String(field, StandardCharsets.ISO_8859_1)));
    // Reading into an empty a_2 and writing it again must give identical bytes.
    a_2 copy = new a_2();
    copy.a(reader(bytes));
    assertArrayEquals(bytes, new ab().a(copy));
  }

  @Test
  public void unionRoundTripsThroughStandardScheme() throws Exception
  {
    ShortUnion written = new ShortUnion();
    written.c = Field.VALUE;
    written.b = (short)-1234;

    ShortUnion read = new ShortUnion();
    read.a(reader(new ab().a(written)));

    assertEquals(Field.VALUE, read.c());
    assertEquals(Short.valueOf((short)-1234), read.d());
    // A union with no field set must be refused with ap instead of being written.
    try
    {
      new ab().a(new ShortUnion());
      fail();
    }
    catch (ap expected)
    {
    }
  }

  @Test
  public void filesRecordsUnderNamedEntry()
  {
    av container = new av();
    a_2 first = new a_2();
    a_2 second = new a_2();

    // Two records added under the same name make one entry whose list keeps them in the order they
    // were added.
    first.a(container, "errors");
    second.a(container, "errors");

    assertEquals(1, container.b());
    q entry = container.c().get(0);
    assertEquals("errors", entry.a());
    assertEquals(Arrays.asList(first, second), entry.b());
  }
}
