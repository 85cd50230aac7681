// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
	public static final char NAMESPACE_SEPARATOR = ':';
	public static final String DEFAULT_NAMESPACE = "minecraft";
	private final String namespace;
	private final String path;

	public ResourceLocation(String namespace, String path) {
		if (!isValidNamespace(namespace)) throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
		if (!isValidPath(path)) throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
		// An empty namespace stays empty in this stub, while the host's constructor replaces it
		// with minecraft.
		this.namespace = namespace;
		this.path = path;
	}

	public ResourceLocation(String id) {
		this(decompose(id, ':'));
	}

	private ResourceLocation(String[] parts) {
		this(parts[0], parts[1]);
	}

	public static ResourceLocation of(String id, char sep) {
		return new ResourceLocation(decompose(id, sep));
	}

	public static ResourceLocation m_135822_(String id, char sep) {
		return of(id, sep);
	}

	public static ResourceLocation tryParse(String id) {
		try {
			return new ResourceLocation(id);
		} catch (ResourceLocationException e) {
			return null;
		}
	}

	public static ResourceLocation m_135820_(String id) {
		return tryParse(id);
	}

	public static ResourceLocation tryBuild(String namespace, String path) {
		try {
			return new ResourceLocation(namespace, path);
		} catch (ResourceLocationException e) {
			return null;
		}
	}

	public static ResourceLocation m_214293_(String namespace, String path) {
		return tryBuild(namespace, path);
	}

	protected static String[] decompose(String id, char sep) {
		String[] parts = {DEFAULT_NAMESPACE, id};
		int i = id.indexOf(sep);
		if (i >= 0) {
			parts[1] = id.substring(i + 1);
			if (i >= 1) parts[0] = id.substring(0, i);
		}
		return parts;
	}

	public String getPath() {
		return path;
	}

	public String m_135815_() {
		return path;
	}

	public String getNamespace() {
		return namespace;
	}

	public String m_135827_() {
		return namespace;
	}

	public String toDebugFileName() {
		return toString().replace('/', '_').replace(':', '_');
	}

	public String toLanguageKey() {
		return namespace + "." + path;
	}

	public String m_214298_() {
		return toLanguageKey();
	}

	public String toLanguageKey(String type) {
		return type + "." + toLanguageKey();
	}

	public String m_214296_(String type) {
		return toLanguageKey(type);
	}

	public ResourceLocation withPath(String newPath) {
		return new ResourceLocation(namespace, newPath);
	}

	public ResourceLocation m_247449_(String newPath) {
		return withPath(newPath);
	}

	public ResourceLocation withPrefix(String prefix) {
		return withPath(prefix + path);
	}

	public ResourceLocation m_246208_(String prefix) {
		return withPrefix(prefix);
	}

	public ResourceLocation withSuffix(String suffix) {
		return withPath(path + suffix);
	}

	public ResourceLocation m_266382_(String suffix) {
		return withSuffix(suffix);
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	@Override
	public int compareTo(ResourceLocation o) {
		int i = path.compareTo(o.path);
		return i != 0 ? i : namespace.compareTo(o.namespace);
	}

	public static boolean isValidPath(String path) {
		for (int i = 0; i < path.length(); i++)
			if (!validPathChar(path.charAt(i))) return false;
		return true;
	}

	public static boolean isValidNamespace(String ns) {
		for (int i = 0; i < ns.length(); i++)
			if (!validNamespaceChar(ns.charAt(i))) return false;
		return true;
	}

	public static boolean isValidResourceLocation(String id) {
		String[] parts = decompose(id, ':');
		return isValidNamespace(parts[0].isEmpty() ? DEFAULT_NAMESPACE : parts[0]) && isValidPath(parts[1]);
	}

	public static boolean m_135830_(String id) {
		return isValidResourceLocation(id);
	}

	public static boolean validPathChar(char c) {
		return c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '/' || c == '.';
	}

	public static boolean validNamespaceChar(char c) {
		return c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.';
	}
}
