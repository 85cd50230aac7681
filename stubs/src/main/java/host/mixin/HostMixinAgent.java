// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): applies the mod's mixins through the real Mixin library as classes load.
package host.mixin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import net.bytebuddy.agent.ByteBuddyAgent;

/**
 * Starts Mixin on the stand-in's own service, adds the mod's mixin config and hands every
 * stand-in class (and the config's mixins, whose interfaces hold static accessors) to Mixin's
 * transformer before it is defined. The tests start it as a java agent (premain, before JUnit
 * loads any stand-in class); the host example's main attaches it to its own JVM, then runs
 * host.Host.
 */
public final class HostMixinAgent implements ClassFileTransformer {
	private static final String CONFIG = "thedulling.mixins.json";
	/**
	 * Classes outside these prefixes and outside the config's mixins load untransformed, so a
	 * mixin aimed at any other package is never applied.
	 */
	private static final String[] TRANSFORMED = { "net/minecraft/", "net/minecraftforge/", "com/mojang/", "software/bernie/" };
	/** The config's mixins (internal names): Mixin builds the static accessors of an interface in the interface itself. */
	private static final Set<String> MIXINS = new HashSet<>();
	private static boolean installed;

	private HostMixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) {
		install(instrumentation);
	}

	public static void agentmain(String args, Instrumentation instrumentation) {
		install(instrumentation);
	}

	/** The host example: the mixins applied first, then host.Host reads its lines. */
	public static void main(String[] args) throws Exception {
		install(ByteBuddyAgent.install());
		Class.forName("host.Host", true, HostMixinAgent.class.getClassLoader()).getMethod("main", String[].class).invoke(null, (Object) args);
	}

	static synchronized void install(Instrumentation instrumentation) {
		if (installed)
			return;
		installed = true;
		MixinBootstrap.init();
		MixinExtrasBootstrap.init();
		Mixins.addConfiguration(CONFIG);
		try (Reader in = new InputStreamReader(HostMixinAgent.class.getClassLoader().getResourceAsStream(CONFIG), StandardCharsets.UTF_8)) {
			JsonObject config = JsonParser.parseReader(in).getAsJsonObject();
			String pkg = config.get("package").getAsString().replace('.', '/') + "/";
			for (String side : new String[] { "mixins", "client", "server" })
				if (config.has(side))
					config.getAsJsonArray(side).forEach(name -> MIXINS.add(pkg + name.getAsString().replace('.', '/')));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		try {
			Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
			gotoPhase.setAccessible(true);
			gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
			gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Mixin's environment could not reach its default phase", e);
		}
		// Mixin reads the config and its targets at the first class it sees: let that be now,
		// before any target loads.
		HostMixinService.transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), HostMixinAgent.class.getName(), new ClassNode());
		instrumentation.addTransformer(new HostMixinAgent());
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (className == null || redefined != null || !transformed(className))
			return null;
		String name = className.replace('/', '.');
		try {
			byte[] result = HostMixinService.transformer.transformClassBytes(name, name, bytes);
			return result == bytes ? null : result;
		} catch (Throwable t) {
			// The JVM drops what a transformer throws: say it, and the class loads untransformed.
			System.err.println("mixins could not be applied to " + name + ":");
			t.printStackTrace();
			return null;
		} finally {
			HostMixinService.LOADED.add(name);
		}
	}

	private static boolean transformed(String className) {
		// A mixin's own nested classes (a switch's lookup table) go to Mixin too, which opens them to the target.
		if (MIXINS.contains(className.contains("$") ? className.substring(0, className.indexOf('$')) : className))
			return true;
		for (String prefix : TRANSFORMED)
			if (className.startsWith(prefix))
				return true;
		return false;
	}
}
