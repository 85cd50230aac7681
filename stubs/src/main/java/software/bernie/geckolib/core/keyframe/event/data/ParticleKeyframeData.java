// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.core.keyframe.event.data;

public class ParticleKeyframeData {
	private final double startTick;
	private final String effect;
	private final String locator;
	private final String script;

	public ParticleKeyframeData(double startTick, String effect, String locator, String script) {
		this.startTick = startTick;
		this.effect = effect;
		this.locator = locator;
		this.script = script;
	}

	public double getStartTick() {
		return startTick;
	}

	public String getEffect() {
		return effect;
	}

	public String getLocator() {
		return locator;
	}

	public String script() {
		return script;
	}
}
