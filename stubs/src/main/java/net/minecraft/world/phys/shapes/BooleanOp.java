// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
	BooleanOp FALSE = (a, b) -> false;
	BooleanOp AND = (a, b) -> a && b;
	BooleanOp OR = (a, b) -> a || b;
	BooleanOp ONLY_FIRST = (a, b) -> a && !b;
	BooleanOp ONLY_SECOND = (a, b) -> b && !a;
	BooleanOp NOT_SAME = (a, b) -> a != b;
	BooleanOp TRUE = (a, b) -> true;
	BooleanOp f_82689_ = FALSE;
	BooleanOp f_82685_ = AND;
	BooleanOp f_82695_ = OR;
	BooleanOp f_82683_ = ONLY_FIRST;
	BooleanOp f_82682_ = ONLY_SECOND;
	BooleanOp f_82686_ = NOT_SAME;
	BooleanOp f_82690_ = TRUE;

	boolean apply(boolean a, boolean b);
}
