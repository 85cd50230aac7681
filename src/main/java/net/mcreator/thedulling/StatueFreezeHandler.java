/*
 * Freezes, on the server, every living entity that carries the "dulling_statue" tag. On the first
 * tagged tick it saves the position and four angles into persistent data and sends a sync packet
 * with true. After that, each tagged tick writes the saved values back, zeroes motion, sets the
 * m_20242_ flag and, for mobs, makes three further calls. Once the tag is gone while the init flag
 * is still stored, it sends a packet with false, clears m_20242_ and removes every saved key.
 * Persistent data is the only state it keeps.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.network.StatueSyncS2CPacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StatueFreezeHandler {

    public static final String STATUE_TAG = "dulling_statue";

    private static final String NBT_INIT = "thedulling_statue_init";
    private static final String NBT_X = "thedulling_statue_x";
    private static final String NBT_Y = "thedulling_statue_y";
    private static final String NBT_Z = "thedulling_statue_z";
    private static final String NBT_YAW = "thedulling_statue_yaw";
    private static final String NBT_PITCH = "thedulling_statue_pitch";
    private static final String NBT_HEAD = "thedulling_statue_headYaw";
    private static final String NBT_BODY = "thedulling_statue_bodyYaw";

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity e = event.getEntity();

        // Client-side levels stop here, and the next check also requires a ServerLevel before
        // anything is read or written.
        if (e.m_9236_().f_46443_)
            return;
        if (!(e.m_9236_() instanceof ServerLevel))
            return;

        boolean statue = e.m_19880_().contains(STATUE_TAG);
        CompoundTag pd = e.getPersistentData();

        if (!statue) {
            // The init key is removed at the end of this block, so the unfreeze packet and the
            // cleanup run once per untagging.
            if (pd.m_128471_(NBT_INIT)) {
                DullingNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> e),
                        new StatueSyncS2CPacket(e.m_19879_(), false, 0f, 0f, 0f, 0f));
                e.m_20242_(false);

                pd.m_128473_(NBT_INIT);
                pd.m_128473_(NBT_X);
                pd.m_128473_(NBT_Y);
                pd.m_128473_(NBT_Z);
                pd.m_128473_(NBT_YAW);
                pd.m_128473_(NBT_PITCH);
                pd.m_128473_(NBT_HEAD);
                pd.m_128473_(NBT_BODY);
            }
            return;
        }

        if (!pd.m_128471_(NBT_INIT)) {
            // The position and the facing angles are saved once, when the entity is first seen tagged.
            pd.m_128379_(NBT_INIT, true);
            pd.m_128347_(NBT_X, e.m_20185_());
            pd.m_128347_(NBT_Y, e.m_20186_());
            pd.m_128347_(NBT_Z, e.m_20189_());
            pd.m_128350_(NBT_YAW, e.m_146908_());
            pd.m_128350_(NBT_PITCH, e.m_146909_());
            pd.m_128350_(NBT_HEAD, e.m_6080_());
            pd.m_128350_(NBT_BODY, e.f_20883_);

            // The angles are read back from pd, so clients receive exactly the stored values that
            // every later tick applies.
            DullingNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> e),
                    new StatueSyncS2CPacket(
                            e.m_19879_(),
                            true,
                            pd.m_128457_(NBT_YAW),
                            pd.m_128457_(NBT_PITCH),
                            pd.m_128457_(NBT_HEAD),
                            pd.m_128457_(NBT_BODY)));
        }

        // These values are reloaded each tick and were written only once, so the entity returns to
        // the same spot however it was moved in between.
        double fx = pd.m_128459_(NBT_X);
        double fy = pd.m_128459_(NBT_Y);
        double fz = pd.m_128459_(NBT_Z);

        float yaw = pd.m_128457_(NBT_YAW);
        float pitch = pd.m_128457_(NBT_PITCH);
        float head = pd.m_128457_(NBT_HEAD);
        float body = pd.m_128457_(NBT_BODY);

        e.m_20256_(Vec3.f_82478_);
        e.f_19789_ = 0f;
        e.m_20242_(true);

        // Players are repositioned through their f_8906_ field, while other living entities use
        // m_7678_ directly.
        if (e instanceof ServerPlayer sp) {
            sp.f_8906_.m_9774_(fx, fy, fz, yaw, pitch);
        } else {
            e.m_7678_(fx, fy, fz, yaw, pitch);
        }

        e.m_5616_(head);
        // Both body fields receive the one saved body value.
        e.f_20883_ = body;
        e.f_20884_ = body;

        // Only Mob instances get these three calls, which include passing null to m_6710_. Players
        // and other non-mob entities skip them.
        if (e instanceof Mob mob) {
            mob.m_21573_().m_26573_();
            mob.m_6710_(null);
            mob.m_21561_(false);
        }
    }
}
