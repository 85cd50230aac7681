package net.mcreator.thedulling;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

/**
 * The level renderer's chunk queue holds a private nested type, so the mixin can only see it as
 * ObjectArrayList<?>; this adds an element built by reflection to it.
 */
public final class SeamlessPortalChunkInfoBridge {
	private SeamlessPortalChunkInfoBridge() {
	}

	/**
	 * The unchecked cast is the only way to add to an ObjectArrayList<?>. The element's type is
	 * not checked here, so it must be the renderer's own chunk info type.
	 */
	@SuppressWarnings("unchecked")
	public static void add(ObjectArrayList<?> list, Object renderChunkInfo) {
		((ObjectArrayList<Object>) list).add(renderChunkInfo);
	}
}
