// Stand-in for the Mono runtime's Java side: binds each JCW's natives, through runtime.c, to its managed peer.
package mono.android;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Runtime
{
	static final Map<Object, Object> Peers = new ConcurrentHashMap<>();

	static
	{
		System.load(System.getProperty("mono.runtime.library"));
	}

	// methods: a line for each native, "name:JNI signature:handler".
	public static void register(String typeName, Class<?> type, String methods)
	{
		// The typeName argument and each entry's third field, the handler, go unused here, whereas
		// Xamarin.Android uses them to find the managed callback.
		for (String entry : methods.split("\n")) {
			String[] parts = entry.split(":");
			bind(type, parts[0], parts[1]);
		}
	}

	private static native void bind(Class<?> type, String name, String signature);

	// Called by runtime.c: native n_onCreate of self reaches the managed peer's OnCreate, with as many
	// of a, b, c as it takes.
	static Object call(Object self, String name, Object a, Object b, Object c) throws Throwable
	{
		Object peer = Peers.get(self);
		String managed = Character.toUpperCase(name.charAt(2)) + name.substring(3);
		for (Method method : peer.getClass().getMethods())
			if (method.getName().equals(managed))
				return MethodHandles.publicLookup().unreflect(method).bindTo(peer)
						.invokeWithArguments(Arrays.copyOf(new Object[] { a, b, c }, method.getParameterCount()));
		throw new UnsatisfiedLinkError(peer.getClass().getName() + "." + managed);
	}

	static int unbox(Object value)
	{
		return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : (Integer) value;
	}

	static Object box(int value)
	{
		return value;
	}

	// Calls self's Java base method name (super.onCreate and the like), as Android requires.
	public static Object base(Object self, String name, Object... args) throws Throwable
	{
		Class<?> type = self.getClass();
		for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass())
			for (Method method : c.getDeclaredMethods())
				if (method.getName().equals(name) && method.getParameterCount() == args.length)
					return MethodHandles.privateLookupIn(type, MethodHandles.lookup()).unreflectSpecial(method, type)
							.bindTo(self).invokeWithArguments(args);
		throw new NoSuchMethodException(name);
	}
}
