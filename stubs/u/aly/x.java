// Stand-in for part of the bundled analytics SDK's serializer: a helper that prints bytes as hex.
package u.aly;

import java.nio.ByteBuffer;

public class x
{
  public static void a(ByteBuffer buffer, StringBuilder builder)
  {
    for (int k = buffer.position(); k < buffer.limit(); k++)
      builder.append(String.format("%02x", buffer.get(k)));
  }
}
