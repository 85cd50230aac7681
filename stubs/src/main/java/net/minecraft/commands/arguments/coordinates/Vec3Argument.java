// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** Three coordinates: absolute ("1.5"), relative to the source ("~", "~2") or local to its facing ("^ ^ ^1"). */
public class Vec3Argument implements ArgumentType<Coordinates> {
	private final boolean centerCorrect;

	public Vec3Argument(boolean centerCorrect) {
		this.centerCorrect = centerCorrect;
	}

	public static Vec3Argument m_120841_() {
		return new Vec3Argument(true);
	}

	public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
		return context.getArgument(name, Coordinates.class).getPosition(context.getSource());
	}

	@Override
	public Coordinates parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		if (reader.canRead() && reader.peek() == '^') {
			double[] v = new double[3];
			for (int i = 0; i < 3; i++) {
				if (i > 0)
					expectSpace(reader, start);
				if (!reader.canRead() || reader.peek() != '^') {
					reader.setCursor(start);
					throw new CommandSyntaxException("Cannot mix world & local coordinates (everything must either use ^ or not)");
				}
				reader.skip();
				v[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
			}
			return source -> local(source, v[0], v[1], v[2]);
		}
		double[] v = new double[3];
		boolean[] relative = new boolean[3];
		for (int i = 0; i < 3; i++) {
			if (i > 0)
				expectSpace(reader, start);
			if (!reader.canRead()) {
				reader.setCursor(start);
				throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
			}
			if (reader.peek() == '^') {
				reader.setCursor(start);
				throw new CommandSyntaxException("Cannot mix world & local coordinates (everything must either use ^ or not)");
			}
			if (reader.peek() == '~') {
				relative[i] = true;
				reader.skip();
				v[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
			} else {
				int numberStart = reader.getCursor();
				v[i] = reader.readDouble();
				String text = reader.getString().substring(numberStart, reader.getCursor());
				if (centerCorrect && i != 1 && !text.contains("."))
					v[i] += 0.5;
			}
		}
		return source -> {
			Vec3 base = source.m_81371_();
			return new Vec3(relative[0] ? base.f_82479_ + v[0] : v[0], relative[1] ? base.f_82480_ + v[1] : v[1], relative[2] ? base.f_82481_ + v[2] : v[2]);
		};
	}

	private static void expectSpace(StringReader reader, int start) throws CommandSyntaxException {
		if (!reader.canRead() || reader.peek() != ' ') {
			reader.setCursor(start);
			throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
		}
		reader.skip();
	}

	/** left, up, forwards relative to the source's rotation (x = pitch, y = yaw in degrees). */
	private static Vec3 local(CommandSourceStack source, double left, double up, double forwards) {
		Vec2 rot = source.getRotation();
		// Offsets from the source position as is; Minecraft first applies the source's anchor,
		// feet or eyes.
		Vec3 pos = source.m_81371_();
		float f = (float) Math.cos((rot.f_82471_ + 90.0F) * (Math.PI / 180.0));
		float f1 = (float) Math.sin((rot.f_82471_ + 90.0F) * (Math.PI / 180.0));
		float f2 = (float) Math.cos(-rot.f_82470_ * (Math.PI / 180.0));
		float f3 = (float) Math.sin(-rot.f_82470_ * (Math.PI / 180.0));
		float f4 = (float) Math.cos((-rot.f_82470_ + 90.0F) * (Math.PI / 180.0));
		float f5 = (float) Math.sin((-rot.f_82470_ + 90.0F) * (Math.PI / 180.0));
		Vec3 forward = new Vec3(f * f2, f3, f1 * f2);
		Vec3 upVec = new Vec3(f * f4, f5, f1 * f4);
		Vec3 leftVec = forward.m_82537_(upVec).m_82490_(-1.0);
		double dx = forward.f_82479_ * forwards + upVec.f_82479_ * up + leftVec.f_82479_ * left;
		double dy = forward.f_82480_ * forwards + upVec.f_82480_ * up + leftVec.f_82480_ * left;
		double dz = forward.f_82481_ * forwards + upVec.f_82481_ * up + leftVec.f_82481_ * left;
		return new Vec3(pos.f_82479_ + dx, pos.f_82480_ + dy, pos.f_82481_ + dz);
	}
}
