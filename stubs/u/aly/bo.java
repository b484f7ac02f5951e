// Stand-in for part of the bundled analytics SDK's serializer: the tuple scheme (values without field headers).
package u.aly;

public abstract class bo implements bl
{
}
