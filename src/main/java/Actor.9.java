/**
 * An entity whose behaviour is a per-type state machine kept in stateVars and in its animation
 * states.
 */
public final class Actor
{
    /**
     * Shared by every actor and dereferenced without checks, so it must be set before any update
     * runs.
     */
    public static Display2 world;

    /** Entity type code. */
    public int       type;
    /** Sprite holding this entity's collision bounds. */
    public SpriteBody body;
    /** Horizontal facing direction: 0 = left, 1 = right. */
    public int       facing;
    public int              homeX = defaultHomeX;
    public int mode;
    public int       tileHeight;
    public boolean active = true;
    private boolean blocked;
    /** X position, fixed-point with 10 fractional bits. */
    public int       posX;
    /** Y position, fixed-point with 10 fractional bits. */
    public int       posY;
    private int    anchorX;

    private int       targetY;
    /** Horizontal velocity. */
    public int         speedX;
    /** Vertical velocity. */
    public int         speedY;
    public int        accel = 0;
    public int        accel2;
    private int         accelY2;
    private int   maxSpeed = 409600;            // 25 * 16384
    private int[]             animIds;
    public int[]              amounts;
    private int deathAnim;              // animation index for death
    public int[]              collisionBounds;
    /** Hit points remaining. */
    public int           health;
    /** Per-entity state machine variables; meaning depends on entity type. */
    public int[]           stateVars;
    public static boolean     autoFire;
    private int  cursor;
    private int  baseY;

    private void updateChase(int dt)
    {
        Actor player = world.player;

        // When the death animation finishes, the actor switches to mode 5 and animation 6. When
        // animation 6 then finishes, the world bounds reset to the whole map.
        if (isState(deathAnim))
        {
            if (isAnimating())
            {
                setMode(5);
                queueAnimation(6, false);
                GameController.playCue((byte) 0, 184549969, false);
            }
            return;
        }
        if (isState(6))
        {
            if (isAnimating())
            {
                world.setBounds(0, 0, world.mapCols, world.mapRows);
                setActive(true);
            }
            return;
        }

        // Sub-state 0 waits for the current animation to finish, then idles in animation 0 and
        // arms a 100 timer before the first attack.
        if (stateVars[0] == 0)
        {
            if (isAnimating())
            {
                queueAnimation(0, true);
                stateVars[0] = 2;
                stateVars[1] = 100;
                return;
            }
        }
        else if (stateVars[0] == 2)
        {
            // Half the player's bounds height in fixed-point; a 40-pixel-tall player gives 20 <<
            // 10 = 20480.
            int rangeY = (player.body.getBoundsHeight() >> 1) << 10;
            if (health > 0)
            {
                if (player.type == 0)
                {
                    // Sets player.stateVars[39] when the player is facing this actor, within half
                    // the player's height vertically and within three tile widths horizontally (48
                    // pixels for 16-pixel tiles). The horizontal distance is compared in whole
                    // pixels after dropping the 10 fraction bits.
                    if (Math.abs((player.posX - posX) >> 10) < world.tileWidth * 3
                        && Math.abs(player.posY - posY) < rangeY
                        && ((player.facing == 0 && player.posX > posX)
                            || (player.facing == 1 && player.posX < posX)))
                    {
                        player.stateVars[39] = 1;
                    }
                }
                else
                {
                    // Non-zero player types use a shorter reach of two and a half tiles, which is
                    // 40 pixels for 16-pixel tiles.
                    if (Math.abs((player.posX - posX) >> 10) < (world.tileWidth * 5) / 2
                        && Math.abs(player.posY - posY) < rangeY
                        && ((player.facing == 0 && player.posX > posX)
                            || (player.facing == 1 && player.posX < posX)))
                    {
                        player.stateVars[39] = 1;
                    }
                }
            }

            if (player.body.collidesWith(body))
            {
                // Pushes the player out of the overlap so its body sits just beyond this body's
                // right edge, or its left edge below. The player's horizontal motion is then
                // zeroed so it cannot walk back in this tick.
                if (player.posX > posX)
                    player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
                else
                    player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth()) << 10) - 1;
                player.setPosition(player.posX, player.posY);
                player.speedX = 0;
                player.accel2 = 0;
            }

            // The timer clamps to zero and sets expired only on the tick it crosses zero. A timer
            // already at zero never fires the attack again until it is rearmed.
            boolean expired = false;
            if (stateVars[1] > 0)
            {
                stateVars[1] -= dt;
                if (stateVars[1] <= 0)
                {
                    stateVars[1] = 0;
                    expired = true;
                }
            }

            if (isState(0))
            {
                // Turns toward the player only while idling in animation 0, so attacks keep the
                // direction they started with.
                if (player.posX >= posX)
                    facing = 1;
                else
                    facing = 0;
            }

            if (expired)
                queueAnimation(3, false);

            if (isState(3) && player.body.collidesWithAt(body, 1))
            {
                tryKnockback(this);
                spawnBetween(this, player);
            }

            // The end of attack animation 3 spawns a drop moving ±360 << 10 in the facing
            // direction; baseY only carries that sign here.
            if (isAnimating())
            {
                if (isState(3))
                {
                    baseY = (facing == 1) ? 1 : -1;
                    world.spawnDrop(this, 0, baseY * 368640, 0, posX, posY, facing);
                    queueAnimation(4, false);
                }
                else if (isState(4))
                {
                    queueAnimation(0, true);
                    stateVars[1] = 3000;
                }
                else if (isState(7) || isState(8))
                {
                    queueAnimation(0, true);
                    stateVars[1] = 1500;
                }
            }

            boolean hitFlag2 = false;
            if (checkCollisions())
            {
                hitFlag2 = true;
            }
            else
            {
                if (body.collidesWithAt(player.body, 1))
                {
                    setQueued(true);
                    int hitType = resolveAttack(player);
                    spawnBetween(player, this);
                    // Hits feed the player's stateVars[34] meter only while player.stateVars[38]
                    // is 1, this actor is alive and the player type is not 2. A type-4 hit adds 8
                    // and others add 2. The meter is capped at 25, and reaching 25 starts round 0;
                    // for example 20 + 8 = 28 is clamped to 25 and starts the round.
                    if (player.stateVars[38] == 1 && health > 0 && player.type != 2)
                    {
                        switch (hitType)
                        {
                            case 4:
                                player.stateVars[34] += 8;
                                break;
                            default:
                                player.stateVars[34] += 2;
                                break;
                        }
                        if (player.stateVars[34] > 25)
                            player.stateVars[34] = 25;
                        if (player.stateVars[34] >= 25)
                            Display2.startRound(0);
                    }
                    hitFlag2 = true;
                }
            }

            // Death is checked after this tick's hits, so a killing blow freezes all motion and
            // plays the death animation in place.
            if (hitFlag2 && health <= 0)
            {
                speedX = 0;
                speedY = 0;
                accel2 = 0;
                accelY2 = 0;
                queueAnimation(deathAnim, false);
                return;
            }

            if (active && targetY < posY)
            {
                speedX = 0;
                accel2 = 0;
            }

            if (player.stateVars[16] == 1)
            {
                if (player.body.collidesWith(body))
                {
                    if (player.posX > posX)
                        player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
                    else
                        player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                    player.setPosition(player.posX, player.posY);
                    player.speedX = 0;
                    player.accel2 = 0;
                }
            }
        }
    }

    private void updateAttack2(int dt)
    {
        if (stateVars[12] != 1) return;

        Actor player = world.player;
        int distTiles;
        boolean hitFlag = false;

        // State 0 waits for the actor to become active. It then walks toward the player at 240 <<
        // 10 with looping animation 7 and an 8000 timer.
        if (stateVars[0] == 0)
        {
            if (active)
            {
                stateVars[0] = 12;
                if (posX < player.posX)
                {
                    speedX = 245760;
                    facing = 1;
                }
                else
                {
                    speedX = -245760;
                    facing = 0;
                }
                playAnimation(7, true);
                stateVars[1] = 8000;
            }
            return;
        }

        // Vertical reach is half the player's height and horizontal reach is eight tiles, both in
        // fixed-point; 16-pixel tiles give 128 << 10 = 131072.
        distTiles = (player.body.getBoundsHeight() >> 1) << 10;
        int distTiles2 = (world.tileWidth << 3) << 10;
        int distTiles3 = (player.body.getBoundsHeight() >> 1) << 10;

        if (player.body.collidesWith(body) && health > 0 && stateVars[10] != 1)
        {
            speedX = 0;
            if (player.posX > posX)
                player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
            else
                player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
            player.setPosition(player.posX, player.posY);
            player.speedX = 0;
            player.accel2 = 0;
        }

        if (health > 0)
        {
            if (player.type == 0)
            {
                if (Math.abs((player.posX - posX) >> 10) < world.tileWidth * 3
                    && Math.abs(player.posY - posY) < distTiles
                    && ((player.facing == 0 && player.posX > posX)
                        || (player.facing == 1 && player.posX < posX)))
                {
                    player.stateVars[39] = 1;
                }
            }
            else
            {
                if (Math.abs((player.posX - posX) >> 10) < (world.tileWidth * 5) / 2
                    && Math.abs(player.posY - posY) < distTiles
                    && ((player.facing == 0 && player.posX > posX)
                        || (player.facing == 1 && player.posX < posX)))
                {
                    player.stateVars[39] = 1;
                }
            }
        }

        // Death enters state 3 only once, and later ticks take the state 3 branch. That branch
        // holds the actor still and replays the death animation until its 2000 timer runs out,
        // then switches to mode 5 and animation 12.
        if (health <= 0 && stateVars[0] != 3)
        {
            stateVars[0] = 3;
            playAnimation(deathAnim, false);
            stateVars[1] = 2000;
            return;
        }
        else if (stateVars[0] == 3)
        {
            accel = 0;
            accel2 = 0;
            speedX = 0;
            accelY2 = 0;
            speedY = 0;

            if (isState(12))
            {
                if (player.body.collidesWithAt(body, 1))
                {
                    tryKnockback(this);
                    spawnBetween(this, player);
                }

                // When animation 12 ends, the owner found by code stateVars[13] is notified, with
                // -1 meaning no owner. The owner's stateVars[2] counts down, and once it is
                // already zero the owner plays animation 1 with stateVars[1] set to 1.
                if (isAnimating())
                {
                    if (stateVars[13] != -1)
                    {
                        Actor ownerEnt = world.findEntityByCode(stateVars[13]);
                        if (ownerEnt.stateVars[2] > 0)
                            ownerEnt.stateVars[2]--;
                        else
                        {
                            ownerEnt.queueAnimation(1, false);
                            ownerEnt.stateVars[1] = 1;
                        }
                    }
                    setActive(true);
                }
                return;
            }
            else if (stateVars[1] > 0)
            {
                stateVars[1] -= dt;
                queueAnimation(deathAnim, false);
            }
            else
            {
                setMode(5);
                playAnimation(12, false);
                GameController.playCue((byte) 0, 184549969, false);
            }
        }
        else
        {
            hitFlag = false;

            // With stateVars[10] at 3 this actor neither checks other actors nor takes hits from
            // the player.
            if (stateVars[10] != 3)
            {
                if (checkCollisions())
                {
                    hitFlag = true;
                }
                else if (body.collidesWithAt(player.body, 1))
                {
                    setQueued(true);
                    int hitType = resolveAttack(player);
                    spawnBetween(player, this);
                    if (player.stateVars[38] == 1 && health > 0 && player.type != 2)
                    {
                        switch (hitType)
                        {
                            case 4:
                                player.stateVars[34] += 8;
                                break;
                            default:
                                player.stateVars[34] += 2;
                                break;
                        }
                        if (player.stateVars[34] > 25)
                            player.stateVars[34] = 25;
                        if (player.stateVars[34] >= 25)
                            Display2.startRound(0);
                    }
                    hitFlag = true;
                }

                if (hitFlag)
                {
                    // A killing hit returns without changing state, so the next tick takes the
                    // death branch. A survivor enters hit-reaction state 2 facing the player.
                    if (health <= 0) return;
                    stateVars[0] = 2;
                    if (posX > player.posX)
                        facing = 0;
                    else
                        facing = 1;
                    return;
                }
            }

            if (stateVars[0] == 15)
            {
                stateVars[1] -= dt;
                stateVars[1] = 0;
                if (stateVars[1] <= 0)
                {
                    stateVars[0] = 12;
                    if (facing == 0)
                        speedX = -245760;
                    else
                        speedX = 245760;

                    if (stateVars[10] == 1)
                    {
                        queueAnimation(7, true);
                        stateVars[1] = 8000;
                        if (player.body.collidesWithAt(body, 1))
                        {
                            tryKnockback(this);
                            spawnBetween(this, player);
                            speedX = 0;
                        }
                    }
                    else
                    {
                        queueAnimation(0, true);
                        stateVars[1] = 200;
                        if (body.collidesWith(player.body))
                            speedX = 0;
                    }
                }
            }
            else if (stateVars[0] == 9)
            {
                stateVars[1] -= dt;

                if (stateVars[10] == 1 && player.body.collidesWithAt(body, 1))
                {
                    tryKnockback(this);
                    spawnBetween(this, player);
                    if (stateVars[12] == 1)
                        stateVars[11] = 3;
                }
                else if (posX == anchorX)
                {
                    stateVars[1] = 0;
                    facing = (facing == 0) ? 1 : 0;
                }

                if (stateVars[1] <= 0)
                {
                    if (stateVars[12] == 1)
                        stateVars[11]++;

                    if (stateVars[11] >= 3)
                    {
                        stateVars[0] = 12;
                    }
                    else
                    {
                        stateVars[0] = 15;
                        speedX = 0;
                        stateVars[1] = 500;
                    }
                }
            }
            else if (stateVars[0] == 12)
            {
                if (posX == anchorX)
                {
                    stateVars[1] = 0;
                    facing = (facing == 0) ? 0 : 1;
                }

                if (stateVars[1] <= 0)
                {
                    if (facing == 0)
                        speedX = -245760;
                    else
                        speedX = 245760;
                }

                // The + binds tighter than <<, so the right bound is (cameraX + viewWidth) << 10,
                // the far screen edge in fixed-point. The walk ends once this actor is on screen
                // and farther from the player than half their summed widths; widths 20 and 16 give
                // 18 << 10 = 18432.
                if (posX > (world.cameraX << 10) && posX < (world.cameraX + world.viewWidth << 10)
                    && Math.abs(posX - player.posX) > ((body.getBoundsWidth() + player.body.getBoundsWidth()) / 2) << 10)
                {
                    playAnimation(8, false);
                    stateVars[0] = 11;
                    stateVars[1] = 0;
                    speedX = 0;
                }
            }
            else if (stateVars[0] == 11)
            {
                if (isAnimating())
                {
                    stateVars[0] = 10;
                    stateVars[10] = 0;
                    playAnimation(0, false);
                }
            }
            else if (stateVars[0] == 2)
            {
                if (active)
                    speedX = 0;
                // After the hit reaction the actor backs away from the player at 10 << 12 (40 <<
                // 10) with animation 2 for 400 units.
                if (isAnimating())
                {
                    stateVars[0] = 14;
                    queueAnimation(0, false);
                    stateVars[1] = 100;

                    if (posX < player.posX)
                        speedX = -(10 << 12);
                    else
                        speedX = (10 << 12);

                    playAnimation(2, true);
                    stateVars[1] = 400;
                }
            }
            else if (stateVars[0] == 10)
            {
                stateVars[1] -= dt;
                queueAnimation(0, false);

                if (posX > player.posX)
                    facing = 0;
                else
                    facing = 1;

                if (stateVars[1] <= 0)
                {
                    if (Math.abs(posX - player.posX) < distTiles2 && Math.abs(posY - player.posY) < distTiles3)
                    {
                        stateVars[0] = 14;
                        // Speed is (r - 1) steps of 10 << 12, so r of 0, 1 or 2 gives leftward
                        // motion, no motion or rightward motion.
                        speedX = ((10 << 12) * (RandomUtil.randomInRange(0, 2) - 1));

                        // stateVars[4] is set after a successful knockback in state 1. It forces
                        // the next move away from the player and is cleared after one use.
                        if (stateVars[4] == 1)
                        {
                            if (facing == 0 && posX >= player.posX)
                                speedX = (10 << 12);
                            else if (facing == 1 && posX < player.posX)
                                speedX = -(10 << 12);
                            stateVars[4] = 0;
                        }

                        // Animation 1 is used when moving the way the actor faces, and animation 2
                        // when backing off.
                        if ((speedX < 0 && facing == 0) || (speedX > 0 && facing == 1))
                            playAnimation(1, true);
                        else
                            playAnimation(2, true);

                        // The next decision comes after 700 plus r times 50 units; r = 4 gives
                        // 900.
                        stateVars[1] = 700 + RandomUtil.randomInRange(0, 10) * 50;
                    }
                    else
                    {
                        stateVars[1] = 700 + RandomUtil.randomInRange(0, 10) * 50;
                        stateVars[0] = 14;
                        if (posX >= player.posX)
                        {
                            speedX = -(10 << 12);
                            playAnimation(1, true);
                        }
                        else if (posX < player.posX)
                        {
                            speedX = (10 << 12);
                            playAnimation(1, true);
                        }
                    }
                }
            }
            else if (stateVars[0] == 14)
            {
                stateVars[1] -= dt;

                // Reaching anchorX or touching the player ends the move early.
                if (posX == anchorX)
                    stateVars[1] = 0;

                if (body.collidesWith(player.body))
                    stateVars[1] = 0;

                if (stateVars[1] <= 0)
                {
                    // distTiles is reused here as a pixel distance, not a tile count. With widths
                    // 20 (this) and 18 (player) the melee reach is 20 + 36 / 3 = 32 pixels. Beyond
                    // two thirds of the view (160 for a 240 view) the actor returns to idle; in
                    // between it lunges.
                    distTiles = Math.abs(posX - player.posX) >> 10;
                    if (distTiles < body.getBoundsWidth() + (player.body.getBoundsWidth() << 1) / 3)
                    {
                        stateVars[0] = 1;
                        speedX = 0;
                        queueAnimation(5, false);
                    }
                    else if (distTiles > (world.viewWidth << 1) / 3)
                    {
                        stateVars[0] = 10;
                        stateVars[1] = 100;
                    }
                    else
                    {
                        stateVars[0] = 13;
                        queueAnimation(4, false);
                        stateVars[1] = 150;
                        if (body.collidesWith(player.body))
                            speedX = 0;
                    }
                }
            }
            else if (stateVars[0] == 13)
            {
                // Once animation 4 ends, state 13 lunges at 240 << 10 with animation 13. Its 120
                // timer counts down only during animation 13, and touching the player cuts it
                // short before attack state 1.
                if (isAnimating() && isState(4))
                {
                    if (facing == 0)
                        speedX = -245760;
                    else
                        speedX = 245760;
                    queueAnimation(13, false);
                    stateVars[1] = 120;

                    if (body.collidesWith(player.body))
                        speedX = 0;
                }

                if (isState(13))
                    stateVars[1] -= dt;

                if (body.collidesWith(player.body))
                {
                    stateVars[1] = 0;
                    speedX = 0;
                }

                if (stateVars[1] <= 0)
                {
                    stateVars[0] = 1;
                    speedX = 0;
                    queueAnimation(5, false);
                }
            }
            else if (stateVars[0] == 1)
            {
                if (isState(5))
                {
                    if (isAnimating())
                    {
                        stateVars[0] = 10;
                        stateVars[1] = 2000;
                        playAnimation(0, true);
                    }
                    else if (player.body.collidesWithAt(body, 1))
                    {
                        // A successful knockback during the attack sets the retreat flag that
                        // state 10 reads.
                        if (tryKnockback(this))
                        {
                            spawnBetween(this, player);
                            stateVars[4] = 1;
                            return;
                        }
                    }
                }
                else
                {
                    stateVars[1] -= dt;
                    if (stateVars[1] < 0)
                        playAnimation(5, false);
                }
            }
        }

        if (stateVars[0] == 0) return;

        // Stop when the tile ahead in the direction of travel is not solid
        if (speedX > 0)
        {
            // Probes one pixel past the body's leading edge and one pixel down from the position,
            // then converts that point to tile coordinates.
            distTiles2 = (posX >> 10) + 1 + body.getX() + body.getBoundsWidth();
            distTiles3 = (posY >> 10) + 1;
            distTiles2 = world.tileAt(distTiles2 / world.tileWidth, distTiles3 / world.tileHeight);
            if (!world.isSolidTile(distTiles2, 1))
                speedX = 0;
        }
        else if (speedX < 0)
        {
            distTiles2 = (posX >> 10) - 1 + body.getX();
            distTiles3 = (posY >> 10) + 1;
            distTiles2 = world.tileAt(distTiles2 / world.tileWidth, distTiles3 / world.tileHeight);
            if (!world.isSolidTile(distTiles2, 1))
                speedX = 0;
        }

    }

    private boolean checkCollisions()
    {
        boolean hit = false;

        // Resolves the attack on the first actor hit at offset 1 and returns true, so later actors
        // in the draw list are not checked in this call. Returns false when none is hit.
        for (int i = 0; i < world.drawList.size(); i++)
        {
            Actor other = (Actor) world.drawList.elementAt(i);
            if (other == this) continue;

            // Type 67 is only pushed out of types 54 and 50 and takes no hits here
            if (type == 67 && other.type != 17 && other.type != 38)
            {
                if ((other.type == 54 || other.type == 50)
                    && body.collidesWith(other.body) && health > 0)
                {
                    if (other.posX <= posX)
                        posX = other.posX + (((other.body.getX() + other.body.getBoundsWidth() - body.getX()) << 10)) + 1;
                    else
                        posX = other.posX + (((other.body.getX() - body.getX() - body.getBoundsWidth()) << 10)) + 1;
                }
                continue;
            }

            // Type 17 actors take part only while their stateVars[1] is 0 or 2.
            if (other.type == 17)
            {
                if (other.stateVars[1] != 2 && other.stateVars[1] != 0)
                    continue;
            }
            else if (other.type == 6 && other.stateVars[0] == 5)
            {
                // A type-6 actor whose stateVars[0] is 5 and that touches this body is sent to
                // state 1 with a 200 timer, stopped, and not hit.
                if (body.collidesWith(other.body))
                {
                    other.stateVars[0] = 1;
                    other.stateVars[1] = 200;
                    other.speedX = 0;
                    other.speedY = 0;
                    continue;
                }
            }
            else if (other.type == 42 && (type == 19 || type == 61))
            {
                // Type 42 is reset to mode 0 and animation 4 on contact with type 19 or 61, then
                // still falls through to the hit test below.
                if (body.collidesWith(other.body))
                {
                    other.mode = 0;
                    if (other.stateVars[2] == 0)
                    {
                        other.playAnimation(4, false);
                        other.stateVars[1] = 100;
                    }
                    else
                    {
                        other.playAnimation(4, false);
                        other.stateVars[1] = 200;
                    }
                }
            }

            if (body.collidesWithAt(other.body, 1))
            {
                resolveAttack(other);
                return true;
            }
        }
        return hit;
    }

}
