/*
 * Runs the entity's special attacks on the server. While one is active it counts down the entity's
 * remaining ticks and ends the attack when that count reaches 0 or the special's tick reports it
 * is done. Otherwise it counts down a cooldown and, when there is a living target, picks a random
 * special whose id differs from the last and starts it.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Quản lý vòng đời các special
 * - Chỉ thao tác trên server.
 */
public class ColossusSpecialController {
    public static final int SA_NONE = 0;
    public static final int SA_BEAM = 1;
    public static final int SA_ROAR = 2;
    public static final int SA_FIRE_GRID = 3;
    public static final int SA_LEAP = 4;

    private final ColossusEntity col;
    private final List<IColossusSpecial> pool = new ArrayList<>();

    private IColossusSpecial active = null;
    private int cooldown = 0; // theo tick
    private int lastSpecial = SA_NONE;

    public ColossusSpecialController(ColossusEntity col) {
        this.col = col;
        pool.add(new SpecialBeam());
        pool.add(new SpecialRoar());
        pool.add(new SpecialFireGrid());
        pool.add(new SpecialLeap());
    }

    private int rollCooldown() {
        return 140 + col.m_217043_().m_188503_(61); // 140..200 tick
    }

    private IColossusSpecial pickNext() {
        if (pool.isEmpty()) return null;
        IColossusSpecial pick;
        do {
            pick = pool.get(col.m_217043_().m_188503_(pool.size()));
        } while (pool.size() > 1 && pick.id() == lastSpecial);
        return pick;
    }

    /** gọi MỖI tick trên server */
    public void tickServer() {
        // nếu đang diễn chiêu → update và kết thúc nếu xong
        if (active != null && col.isSpecialActive()) {
            // Both conditions must hold; if the entity no longer reports a special as active, this
            // branch is skipped and the cooldown path runs.
            col.setSpecialRemain(col.getSpecialRemain() - 1);
            boolean endEarly = active.tick(col);
            if (endEarly || col.getSpecialRemain() <= 0) endActive();
            return;
        }

        // hồi cd
        if (cooldown > 0) cooldown--;

        LivingEntity target = col.m_5448_();
        if (target == null || !target.m_6084_()) return; // không cast khi không có địch

        if (cooldown <= 0) {
            IColossusSpecial next = pickNext();
            if (next != null) start(next, target);
        }
    }

    private void start(IColossusSpecial s, LivingEntity target) {
        // The cooldown is set here but counts down only on ticks with no special running, so the
        // 140..200-tick gap is measured from when the special ends.
        this.cooldown = rollCooldown();
        this.lastSpecial = s.id();
        this.active = s;

        col.beginSpecial(s.id(), s.durationTicks(col));
        s.start(col, target);
    }

    private void endActive() {
        // The type is read before finish runs, and the finally block clears active and calls
        // endSpecial even if finish throws.
        int type = col.getSpecialType();
        try {
            if (active != null) active.finish(col);
        } finally {
            this.active = null;
            col.endSpecial(type);
        }
    }
}
