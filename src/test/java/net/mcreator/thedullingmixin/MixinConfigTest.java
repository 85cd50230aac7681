/*
 * Checks the mod's packaging against its sources. One test parses the mixin config from the test
 * classpath and compares its common and client lists with the mixin classes found by scanning the
 * mixin source folder. The other checks that mods.toml names the mod loader, the mod id, the mixin
 * config and the geckolib dependency. Both read files through the same classpath helper. The
 * folder scan uses a path relative to the working directory, so the tests expect to run from the
 * project root.
 */
package net.mcreator.thedullingmixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The host finds the mod through mods.toml and applies every mixin the mixin config lists. */
class MixinConfigTest {
	/**
	 * Relative to the working directory; from anywhere else Files.walk finds no folder and throws
	 * an IOException.
	 */
	private static final Path MIXINS = Path.of("src/main/java/net/mcreator/thedullingmixin");

	/**
	 * A missing resource gives a null stream, so readAllBytes then throws a NullPointerException
	 * rather than returning an empty string.
	 */
	private static String resource(String name) throws IOException {
		try (InputStream in = MixinConfigTest.class.getResourceAsStream("/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static List<String> names(JsonObject config, String side) {
		List<String> names = new ArrayList<>();
		for (JsonElement e : config.getAsJsonArray(side))
			names.add(e.getAsString());
		return names;
	}

	@Test
	void everyMixinClassIsListedOnceUnderItsSide() throws IOException {
		JsonObject config = JsonParser.parseString(resource("thedulling.mixins.json")).getAsJsonObject();
		assertEquals("net.mcreator.thedullingmixin", config.get("package").getAsString());
		List<String> common = names(config, "mixins");
		List<String> client = names(config, "client");

		TreeSet<String> expectedCommon = new TreeSet<>();
		TreeSet<String> expectedClient = new TreeSet<>();
		try (Stream<Path> files = Files.walk(MIXINS)) {
			for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
				String src = Files.readString(f);
				if (!src.contains("@Mixin("))
					continue;
				// The name is the path under the mixin folder with dots for separators and no
				// .java, e.g. a/B.java becomes a.B. This matches the config entries only because
				// the package asserted above is the folder's own package.
				String name = MIXINS.relativize(f).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.java$", "");
				// A mixin into a client-only class may only be applied on the client.
				boolean clientTarget = src.contains("import net.minecraft.client.") || src.contains("import software.bernie.geckolib.renderer.");
				(clientTarget ? expectedClient : expectedCommon).add(name);
			}
		}
		// Comparing as sets ignores order. The size checks below catch a class listed twice, which
		// the sets would hide.
		assertEquals(expectedCommon, new TreeSet<>(common));
		assertEquals(expectedClient, new TreeSet<>(client));
		assertEquals(common.size(), new TreeSet<>(common).size());
		assertEquals(client.size(), new TreeSet<>(client).size());
	}

	@Test
	void modsTomlDeclaresTheModAndPointsAtTheMixinConfig() throws IOException {
		String toml = resource("META-INF/mods.toml");
		assertTrue(toml.contains("modLoader=\"javafml\""));
		assertTrue(toml.contains("modId=\"thedulling\""));
		assertTrue(toml.contains("[[mixins]]\nconfig=\"thedulling.mixins.json\""));
		assertTrue(toml.contains("[[dependencies.thedulling]]\nmodId=\"geckolib\""));
	}
}
