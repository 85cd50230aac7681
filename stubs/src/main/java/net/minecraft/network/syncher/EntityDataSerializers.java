// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * None of these serializers is registered here; the host's class registers each one, which gives
 * it a network id.
 */
public class EntityDataSerializers {
	public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.simple((buf, v) -> buf.writeByte(v), FriendlyByteBuf::readByte);
	public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
	public static final EntityDataSerializer<Integer> INT = f_135028_;
	public static final EntityDataSerializer<Long> f_244073_ = EntityDataSerializer.simple(FriendlyByteBuf::writeLong, FriendlyByteBuf::readLong);
	public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
	public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);
	public static final EntityDataSerializer<String> STRING = f_135030_;
	/**
	 * copy() hands back the same stack here, while the host's item-stack serializer copies it.
	 */
	public static final EntityDataSerializer<ItemStack> f_135033_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130055_, FriendlyByteBuf::m_130267_);
	public static final EntityDataSerializer<BlockState> f_135034_ = EntityDataSerializer.simple((buf, v) -> buf.m_130130_(Block.m_49956_(v)), buf -> Block.m_49803_(buf.m_130242_()));
	public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
	public static final EntityDataSerializer<Boolean> BOOLEAN = f_135035_;
	public static final EntityDataSerializer<BlockPos> f_135038_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130064_, FriendlyByteBuf::m_130135_);
	public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.simple((buf, v) -> {
		buf.writeBoolean(v.isPresent());
		v.ifPresent(buf::m_130077_);
	}, buf -> buf.readBoolean() ? Optional.of(buf.m_130259_()) : Optional.empty());
}
