// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.fml.javafmlmod;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Registers classes annotated with @Mod.EventBusSubscriber on their bus, as FML does at mod construction. */
public class AutomaticEventSubscriber {
	/** Registers one class if it carries the annotation and its dist matches FMLEnvironment.dist. */
	public static boolean inject(Class<?> clazz) {
		Mod.EventBusSubscriber ann = clazz.getAnnotation(Mod.EventBusSubscriber.class);
		if (ann == null || !Arrays.asList(ann.value()).contains(FMLEnvironment.dist))
			return false;
		ann.bus().bus().get().register(clazz);
		return true;
	}

	/** Finds the classes under a package on the class path (directories and jars) and injects each; returns them. */
	public static List<Class<?>> injectAll(String packagePrefix) {
		List<Class<?>> done = new ArrayList<>();
		for (String name : classNames(packagePrefix)) {
			Class<?> c;
			try {
				c = Class.forName(name, false, AutomaticEventSubscriber.class.getClassLoader());
			} catch (Throwable e) {
				continue;
			}
			if (inject(c))
				done.add(c);
		}
		return done;
	}

	private static List<String> classNames(String packagePrefix) {
		List<String> out = new ArrayList<>();
		String prefix = packagePrefix.replace('.', '/');
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File f = new File(entry);
			if (f.isDirectory()) {
				Path root = f.toPath();
				Path dir = root.resolve(prefix);
				if (!Files.isDirectory(dir))
					continue;
				try (Stream<Path> files = Files.walk(dir)) {
					files.filter(p -> p.toString().endsWith(".class")).forEach(p -> out.add(toName(root.relativize(p).toString().replace(File.separatorChar, '/'))));
				} catch (IOException ignored) {
				}
			} else if (f.isFile() && entry.endsWith(".jar")) {
				try (JarFile jar = new JarFile(f)) {
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
						String n = e.nextElement().getName();
						if (n.startsWith(prefix) && n.endsWith(".class"))
							out.add(toName(n));
					}
				} catch (IOException ignored) {
				}
			}
		}
		out.sort(null);
		return out;
	}

	private static String toName(String path) {
		return path.substring(0, path.length() - ".class".length()).replace('/', '.');
	}
}
