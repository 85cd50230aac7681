// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package software.bernie.geckolib.core.animation;

public record Animation(String name, double length, LoopType loopType) {
	public interface LoopType {
		LoopType DEFAULT = named("default");
		LoopType PLAY_ONCE = named("play_once");
		LoopType HOLD_ON_LAST_FRAME = named("hold_on_last_frame");
		LoopType LOOP = named("loop");

		String getName();

		private static LoopType named(String name) {
			return new LoopType() {
				@Override
				public String getName() {
					return name;
				}

				@Override
				public String toString() {
					return name;
				}
			};
		}
	}
}
