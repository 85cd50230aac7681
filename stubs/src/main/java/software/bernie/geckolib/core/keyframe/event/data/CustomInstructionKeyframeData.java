// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.core.keyframe.event.data;

public class CustomInstructionKeyframeData {
	private final double startTick;
	private final String instructions;

	public CustomInstructionKeyframeData(double startTick, String instructions) {
		this.startTick = startTick;
		this.instructions = instructions;
	}

	public double getStartTick() {
		return startTick;
	}

	public String getInstructions() {
		return instructions;
	}
}
