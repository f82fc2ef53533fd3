// Stand-in for the Mono runtime's Java side: creates the managed peer of a JCW instance.
package mono.android;

public final class TypeManager
{
	// Creates the managed class named in typeName up to the comma ('+' marks a nested class), handing it
	// the Java object it serves, which its constructor takes.
	public static void Activate(String typeName, String signature, Object instance, Object[] parameterList)
	{
		// Here signature and parameterList are ignored and the first public constructor always
		// gets instance, whereas Xamarin.Android uses them to pick the constructor.
		String name = typeName.substring(0, typeName.indexOf(',')).replace('+', '$');
		try {
			Class<?> type = Class.forName(name, true, instance.getClass().getClassLoader());
			Runtime.Peers.put(instance, type.getConstructors()[0].newInstance(instance));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot activate " + name, e);
		}
	}
}
