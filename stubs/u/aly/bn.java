// Stand-in for part of the bundled analytics SDK's serializer: the standard scheme (field headers around each value).
package u.aly;

public abstract class bn implements bl
{
}
