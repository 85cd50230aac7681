// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ShaderInstance {
	private final String name;
	private final VertexFormat vertexFormat;
	private final Map<String, Uniform> uniforms = new HashMap<>();
	private final Map<String, Object> samplers = new HashMap<>();

	public ShaderInstance(Object provider, ResourceLocation location, VertexFormat format) throws IOException {
		this.name = location.toString();
		this.vertexFormat = format;
	}

	public ShaderInstance(Object provider, String name, VertexFormat format) throws IOException {
		this.name = name;
		this.vertexFormat = format;
	}

	ShaderInstance(String name) {
		this.name = name;
		this.vertexFormat = null;
	}

	public String m_173365_() {
		return name;
	}

	public VertexFormat m_173364_() {
		return vertexFormat;
	}

	/**
	 * Creates a uniform on first request, whereas Minecraft returns null for a name the shader
	 * does not declare.
	 */
	public Uniform m_173348_(String name) {
		return uniforms.computeIfAbsent(name, Uniform::new);
	}

	public AbstractUniform m_173356_(String name) {
		return m_173348_(name);
	}

	public void m_173350_(String name, Object texture) {
		samplers.put(name, texture);
	}

	public void m_173362_() {
	}

	public void m_173363_() {
	}
}
