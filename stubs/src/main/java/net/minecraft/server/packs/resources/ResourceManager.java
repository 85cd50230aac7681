// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): the server's data packs.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

/**
 * The server data of the packs on the class path (the mod's jar: its data/ folder), as the host reads a data
 * pack: a file data/NAMESPACE/DIR/PATH.json is the entry NAMESPACE:PATH of DIR.
 */
public class ResourceManager {
	private final java.util.List<Path> roots = new java.util.ArrayList<>();

	/** The data/ folders on the class path. */
	public static ResourceManager serverData() {
		ResourceManager manager = new ResourceManager();
		try {
			for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources("data"))) {
				if (url.getProtocol().equals("file"))
					manager.roots.add(Path.of(url.toURI()));
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("the data packs could not be listed", e);
		}
		return manager;
	}

	/** The JSON files under data/NAMESPACE/DIR/ by id NAMESPACE:PATH (PATH without ".json"), in id order. */
	public Map<ResourceLocation, JsonElement> listJson(String dir) {
		Map<ResourceLocation, JsonElement> found = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
		for (Path root : roots) {
			try (Stream<Path> namespaces = Files.list(root)) {
				for (Path ns : namespaces.filter(Files::isDirectory).toList()) {
					Path base = ns.resolve(dir);
					if (!Files.isDirectory(base))
						continue;
					try (Stream<Path> files = Files.walk(base)) {
						for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList()) {
							String path = base.relativize(f).toString().replace(f.getFileSystem().getSeparator(), "/");
							ResourceLocation id = new ResourceLocation(ns.getFileName().toString(), path.substring(0, path.length() - 5));
							try (Reader reader = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
								found.put(id, JsonParser.parseReader(reader));
							} catch (RuntimeException e) {
								System.err.println("Couldn't parse data file " + id + " from " + f + ": " + e);
							}
						}
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("the data pack " + root + " could not be read", e);
			}
		}
		return found;
	}
}
