/**
 * Positions and speeds are fixed point with 10 fractional bits, so 0x28000 is 160 pixels and 40960
 * is 40. stateVars[0] holds the AI state that think() switches on. The fields cursor, baseX and
 * baseY are shared scratch space for resolveAttack and tryKnockback: x speed, y speed and a
 * direction sign of -1 or +1.
 */
public final class Actor {

    public static Display2 world;
    public int type;
    public Sprite body;
    public int facing;
    public int mode;
    public int tileHeight;
    public boolean active = true;
    private boolean blocked;
    public int posX, posY;
    private int anchorX;
    public int speedX, speedY, accel2;
    private int accelY2;
    public int accelY;
    private int[] actionIds;
    private int[] animIds;
    public int[] amounts;
    private int deathAnim;
    public int[] collisionBounds;
    public int health;
    private static boolean paused;
    private static int baseDelay = 200;
    public int[] stateVars;
    private static boolean chargeActive;
    private int cursor, baseX, baseY;


    /**
     * Runs once per tick, where dt is the elapsed time taken off the timers in stateVars[1] and
     * [9]. The tile check at the end runs only on paths that do not return early.
     */
    private void think(int dt) {
        Actor player = world.player;

        if (stateVars[0] == 13) {
            // The player must be within half this body's height vertically, in fixed point, before
            // the charge starts.
            if (Math.abs((posY) - (player.posY)) < (body.getBoundsHeight() >> 1 << 10)) {
                stateVars[0] = 12;
                if (posX < player.posX) {
                    facing = 1;
                    speedX = 0x28000;
                } else {
                    facing = 0;
                    speedX = -0x28000;
                }
                playAnimation(15, true);
                // A large value keeps the branch below from resetting speed until posX reaches
                // anchorX and zeroes it.
                stateVars[1] = 100000;
                body.setVisible(true);
            }
        } else if (stateVars[0] == 12) {
            if (posX == anchorX) {
                stateVars[1] = 0;
            }
            if (stateVars[1] <= 0) {
                if (facing == 0) {
                    speedX = -0x28000;
                } else {
                    speedX = 0x28000;
                }
            }
            // It only stops once its bounds lie fully between cameraX and cameraX + startX and it
            // no longer overlaps the player horizontally.
            if (posX > world.cameraX << 10) {
                if (posX + ((body.getBoundsWidth() + body.getX()) << 10) < (world.cameraX + world.startX << 10)) {
                    if (Math.abs((posX) - (player.posX)) > (body.getBoundsWidth() + player.body.getBoundsWidth()) / 2 << 10) {
                        playAnimation(13, false);
                        stateVars[0] = 11;
                        speedX = 0;
                    }
                }
            }
        } else if (stateVars[0] == 11) {
            // Written every tick, so state 0 begins with a 500 delay.
            stateVars[1] = 500;
            if (isAnimating()) {
                stateVars[0] = 0;
                playAnimation(0, false);
                speedX = 0;
            }
        } else {
            int touching = 0;
            if (body.collidesWith(player.body)) {
                touching = 1;
            }
            // With viewWidth 240 this gives 144 pixels, stored as 144 << 10.
            int reach = (world.viewWidth * 3) / 5 << 10;
            int reachY = player.body.getBoundsHeight() >> 1 << 10;
            // Push the player out of this body
            if (touching == 1) {
                if (player.stateVars[16] == 0) {
                    if (health > 0) {
                        if (player.posX >= posX) {
                            // Puts the player's bounds one pixel clear of this body's bounds on
                            // the side the player is on, so the two no longer overlap next tick.
                            player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
                        } else {
                            player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                        }
                        player.setPosition(player.posX, player.posY);
                        player.accel2 = 0;
                        player.speedX = 0;
                    }
                }
            }
            if (health > 0) {
                if (player.type == 0) {
                    // X is compared in whole pixels after the shift, and Y in fixed point. Player
                    // type 0 gets 3 tiles, others 2.5. With tileWidth 16 that is 48 and 40.
                    if (Math.abs((player.posX - posX) >> 10) < world.tileWidth * 3) {
                        if (Math.abs((player.posY) - (posY)) < reachY) {
                            // Facing 0 goes with negative speed, so this flags a player who is
                            // looking toward this actor.
                            if (player.facing == 0 && player.posX > posX || player.facing == 1 && player.posX < posX) {
                                player.stateVars[39] = 1;
                            }
                        }
                    }
                } else if (Math.abs((player.posX - posX) >> 10) < (world.tileWidth * 5) / 2) {
                    if (Math.abs((player.posY) - (posY)) < reachY) {
                        if (player.facing == 0 && player.posX > posX || player.facing == 1 && player.posX < posX) {
                            player.stateVars[39] = 1;
                        }
                    }
                }
            }
            // Death is entered once. Returning keeps the rest of the tick from overriding the
            // death animation.
            if (health <= 0 && stateVars[0] != 3) {
                stateVars[0] = 3;
                playAnimation(deathAnim, false);
                return;
            }
            if (player.stateVars[8] == 0) {
                if (facing == player.facing) {
                    if (player.active) {
                        if (EventHandler.isPressed(16810000)) {
                            if (player.type == 0) {
                                if (player.stateVars[16] == 0) {
                                    // The player must be behind this actor and facing the same
                                    // way. Clearing pressed and held keeps the same press from
                                    // acting again. Setting player.stateVars[8] to 2 blocks this
                                    // check and tryKnockback until it changes.
                                    if ((facing == 1 && player.posX < posX) || (facing == 0 && player.posX > posX)) {
                                        if (player.body.collidesWithAt(body, 3)) {
                                            EventHandler.pressed = 0;
                                            EventHandler.held = 0;
                                            player.playAnimation(0x1d, false);
                                            setQueued(false);
                                            resetState();
                                            player.stateVars[8] = 2;
                                            player.speedX = 0;
                                            player.accel2 = 0;
                                            queueAction(0, false, 0);
                                            setActive(true);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (stateVars[9] > 0) {
                stateVars[9] -= dt;
                stateVars[10]++;
            }
            if (stateVars[0] == 3) {
                // While dying, all motion is zeroed every tick so knockback cannot carry the body.
                accel2 = 0;
                speedX = 0;
                accelY2 = 0;
                speedY = 0;
                if (isState(7)) {
                    if (isAnimating()) {
                        setActive(true);
                    }
                    return;
                }
                if (isState(6)) {
                    if (isAnimating()) {
                        setMode(5);
                        queueAnimation(7, false);
                        Display.playCue((byte) 0, 184549969, false);
                    }
                }
            } else {
                int triggered;
                if (player.stateVars[16] == 1) {
                    if (touching == 1) {
                        if (player.type == 0) {
                            // A player of type 0 moving faster than 100 pixels toward this actor,
                            // with stateVars[19] or [44] positive, kills it outright. It spends
                            // stateVars[45] from [19], which stays at 0 or more.
                            if (Math.abs(player.speedX) > 0x19000) {
                                if (player.stateVars[19] > 0 || player.stateVars[44] > 0) {
                                    if (player.speedX > 0 && posX > player.posX) {
                                        triggered = 1;
                                    } else if (player.speedX < 0 && posX < player.posX) {
                                        triggered = 1;
                                    } else {
                                        triggered = 0;
                                    }
                                    if (triggered != 0) {
                                        health = 0;
                                        player.stateVars[19] -= player.stateVars[45];
                                        if (player.stateVars[19] < 0) {
                                            player.stateVars[19] = 0;
                                        }
                                        stateVars[0] = 3;
                                        playAnimation(deathAnim, false);
                                        return;
                                    }
                                }
                            }
                        }
                        if (player.posX >= posX) {
                            player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
                        } else {
                            player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                        }
                        player.setPosition(player.posX, player.posY);
                        player.accel2 = 0;
                        player.speedX = 0;
                    }
                }
                triggered = 0;
                // A checkCollisions hit that leaves health only starts the 800 countdown in
                // stateVars[9]. Only a fatal one goes on to the death handling below.
                if (checkCollisions()) {
                    triggered = 1;
                    if (health > 0) {
                        stateVars[9] = 800;
                        stateVars[10] = 0;
                        triggered = 0;
                    }
                } else if (body.collidesWithAt(player.body, 1)) {
                    setQueued(true);
                    int hitKind = resolveAttack(player);
                    spawnBetween(player, this);
                    // health > 0 is read after resolveAttack, so a killing blow adds nothing. Kind
                    // 4 adds 8 and the rest add 2, capped at 25. For example 24 + 2 is clamped to
                    // 25 and starts the round.
                    if (player.stateVars[38] == 1 && health > 0 && player.type != 2) {
                        switch (hitKind) {
                            case 4: {
                                player.stateVars[34] += 8;
                                break;
                            }
                            default: {
                                player.stateVars[34] += 2;
                            }
                        }
                        if (player.stateVars[34] > 25) {
                            player.stateVars[34] = 25;
                        }
                        if (player.stateVars[34] >= 25) {
                            Display2.startRound(0);
                        }
                    }
                    triggered = 1;
                }
                if (triggered != 0) {
                    if (health <= 0) {
                        // A health of exactly -1 skips the death animation and goes straight to
                        // setActive(true).
                        if (health == -1) {
                            setActive(true);
                            return;
                        }
                        stateVars[0] = 3;
                        playAnimation(deathAnim, false);
                        return;
                    }
                    stateVars[0] = 2;
                    return;
                }
                if (stateVars[0] == 2) {
                    if (active) {
                        speedX = 0;
                    }
                    if (isAnimating()) {
                        // stateVars[12] caps the step-backs after being hit at 3. After that it
                        // returns to idle with a timer of 1, so it acts on the next tick.
                        if (stateVars[12] < 3) {
                            stateVars[0] = 9;
                            stateVars[12]++;
                            // The player is on the right, yet speed is negative with facing 1. The
                            // actor backs away one tile while still facing the player.
                            if (player.posX > posX) {
                                speedX = -40960;
                                facing = 1;
                                stateVars[11] = posX - (world.tileWidth << 10);
                            } else {
                                facing = 0;
                                speedX = 40960;
                                stateVars[11] = posX + (world.tileWidth << 10);
                            }
                            stateVars[1] = 1200;
                            playAnimation(1, true);
                        } else {
                            stateVars[0] = 0;
                            playAnimation(0, true);
                            stateVars[1] = 1;
                        }
                    }
                } else if (stateVars[0] == 0) {
                    stateVars[1] -= dt;
                    if (stateVars[1] <= 0) {
                        if (Math.abs(posX - player.posX) < reach && Math.abs(posY - player.posY) < reachY) {
                            stateVars[13] = RandomUtil.randomInRange(0, 100);
                            // The roll splits the outcomes. 36 to 70 steps back one tile, up to 3
                            // times through stateVars[12]. 35 or less steps a half tile toward the
                            // player, up to 3 times through stateVars[14]. stateVars[15] forces
                            // the attack branch right after a step. If the roll is 70 or less and
                            // both counters are spent, it falls through to the attack without
                            // turning to the player.
                            if (stateVars[13] <= 70 && stateVars[3] == 1 && stateVars[15] != 1) {
                                if (stateVars[12] < 3 && stateVars[13] > 35) {
                                    stateVars[15] = 1;
                                    stateVars[0] = 9;
                                    stateVars[12]++;
                                    if (player.posX > posX) {
                                        speedX = -40960;
                                        facing = 1;
                                        stateVars[11] = posX - (world.tileWidth << 10);
                                    } else {
                                        facing = 0;
                                        speedX = 40960;
                                        stateVars[11] = posX + (world.tileWidth << 10);
                                    }
                                    stateVars[1] = 1200;
                                    playAnimation(1, true);
                                    return;
                                }
                                if (stateVars[14] < 3 && stateVars[13] <= 35) {
                                    stateVars[15] = 1;
                                    stateVars[0] = 9;
                                    stateVars[14]++;
                                    // The opposite sign from the step-back: it closes half a tile
                                    // on the player.
                                    if (player.posX > posX) {
                                        speedX = 40960;
                                        facing = 1;
                                        stateVars[11] = posX + ((world.tileWidth / 2) << 10);
                                    } else {
                                        facing = 0;
                                        speedX = -40960;
                                        stateVars[11] = posX - ((world.tileWidth / 2) << 10);
                                    }
                                    stateVars[1] = 1200;
                                    playAnimation(1, true);
                                    return;
                                }
                            } else {
                                if (posX > player.posX) {
                                    facing = 0;
                                } else {
                                    facing = 1;
                                }
                                stateVars[15] = 0;
                            }
                            // The attack animation comes from animIds[0] or animIds[1], picked by
                            // whether player.stateVars[16] is 0. State 7 reads the same index to
                            // choose its idle animation.
                            stateVars[0] = 1;
                            if (player.stateVars[16] == 0) {
                                stateVars[8] = 0;
                            } else {
                                stateVars[8] = 1;
                            }
                            queueAnimation(animIds[stateVars[8]], false);
                        } else {
                            // When out of reach, stateVars[3] == 0 turns around in place and waits
                            // 2000. Otherwise it walks toward stateVars[11] for at most 8000.
                            if (stateVars[3] == 0) {
                                if (facing == 1) {
                                    facing = 0;
                                    speedX = 0;
                                } else {
                                    facing = 1;
                                    speedX = 0;
                                }
                                queueAnimation(0, true);
                                stateVars[1] = 2000;
                            } else {
                                if (posX >= stateVars[11]) {
                                    facing = 0;
                                    speedX = -40960;
                                } else {
                                    facing = 1;
                                    speedX = 40960;
                                }
                                stateVars[1] = 8000;
                                queueAnimation(1, true);
                            }
                            stateVars[0] = 8;
                        }
                    }
                } else if (stateVars[0] != 8 && stateVars[0] != 9) {
                    if (stateVars[0] == 1) {
                        if (isState(4) || isState(11)) {
                            if (player.body.collidesWithAt(body, 1)) {
                                tryKnockback(this);
                                spawnBetween(this, player);
                            }
                        }
                        if (isAnimating()) {
                            // baseY is reused as the sign of the drop speed, 240 pixels either
                            // way.
                            baseY = facing == 0 ? -1 : 1;
                            world.spawnDrop(this, 1, baseY * 0x3c000, 0, posX, posY, facing);
                            stateVars[0] = 7;
                            if (isState(4)) {
                                queueAnimation(5, false);
                            } else {
                                queueAnimation(12, false);
                            }
                        }
                    } else if (stateVars[0] == 7) {
                        if (isAnimating()) {
                            stateVars[1] = 1200;
                            stateVars[0] = 0;
                            if (stateVars[8] == 0) {
                                queueAnimation(0, true);
                            } else {
                                queueAnimation(10, true);
                            }
                        }
                    }
                } else {
                    // Stop patrolling once the player is in reach ahead
                    if (Math.abs(posX - player.posX) < reach && Math.abs(posY - player.posY) < reachY
                            && (facing == 1 && posX <= player.posX || facing == 0 && posX > player.posX) && stateVars[0] == 8) {
                        stateVars[0] = 0;
                        playAnimation(0, true);
                        speedX = 0;
                        stateVars[1] = 0;
                        return;
                    }
                    if (stateVars[1] <= 0) {
                        stateVars[0] = 0;
                        speedX = 0;
                        stateVars[1] = 500;
                        playAnimation(0, true);
                        return;
                    }
                    // Back at anchorX with animation 1, the timer drops to 1 so the walk ends on
                    // the next tick.
                    if (stateVars[3] == 0 && (posX == anchorX) && isState(1)) {
                        if (stateVars[1] > 1) {
                            stateVars[1] = 1;
                        }
                    } else if (stateVars[3] != 0) {
                        triggered = posX >= stateVars[11] ? 1 : 0;
                        // Arrival means one of three things: it has passed the target moving
                        // right, it has passed it moving left, or it is back at anchorX. The
                        // anchorX case is ignored while the timer is still exactly 8000, which is
                        // the tick a patrol starts on.
                        triggered = (triggered & (speedX > 0 ? 1 : 0)) | (posX <= stateVars[11] & speedX < 0 ? 1 : 0) | (posX == anchorX & stateVars[1] != 8000 ? 1 : 0);
                        if (triggered != 0) {
                            // Patrol targets alternate between stateVars[6] and stateVars[7].
                            if (stateVars[11] == stateVars[6]) {
                                stateVars[11] = stateVars[7];
                                playAnimation(0, true);
                            } else {
                                stateVars[11] = stateVars[6];
                                playAnimation(0, true);
                            }
                            stateVars[0] = 0;
                            speedX = 0;
                            if (stateVars[0] == 9) {
                                stateVars[1] = 1;
                                return;
                            }
                            stateVars[1] = 500;
                            return;
                        }
                    }
                    stateVars[1] -= dt;
                }
            }
        }
        // Stop when the tile ahead in the direction of travel does not allow movement
        int tileX;
        int tileY;
        // This probes the tile one pixel past the leading edge of the bounds, on the row one pixel
        // below posY. With posX 100, getX -8, width 16 and tileWidth 16 moving right: (101 - 8 +
        // 16) / 16 = column 6.
        if (speedX > 0) {
            tileX = (posX >> 10) + 1;
            tileX = (tileX + body.getX() + body.getBoundsWidth()) / world.tileWidth;
            tileY = ((posY >> 10) + 1) / world.tileHeight;
            if (!world.isSolidTile(world.tileAt(tileX, tileY), 1)) {
                speedX = 0;
            }
        } else if (speedX < 0) {
            tileX = (posX >> 10) - 1;
            tileX = (tileX + body.getX()) / world.tileWidth;
            tileY = ((posY >> 10) + 1) / world.tileHeight;
            if (!world.isSolidTile(world.tileAt(tileX, tileY), 1)) {
                speedX = 0;
            }
        }
    }


    /**
     * Returns 0 when already dead. It returns -1 when nothing matched, or for a type 0x11 attacker
     * hitting type 0x43. Otherwise it returns the hit kind from other.collisionBounds.
     */
    private int resolveAttack(Actor other) {
        if (health <= 0) {
            return 0;
        }
        int hitKind = -1;
        if (other.type != 0x26) {
            // When other.type is 0x26 baseY is not reassigned, so the direction comes from
            // whichever earlier call last wrote it, including the drop spawn in think().
            baseY = other.facing == 0 ? -1 : 1;
        }
        // The listed types keep their own facing when hit.
        if (!(type == 0x23 || type == 0x24 || type == 0x38 || type == 3 || type == 0x43 || type == 0x1c || type == 0x33 || type == 0x37)) {
            facing = baseY == 1 ? 0 : 1;
        }
        int index;
        int frame = other.body.view.currentAnim;
        if (other.type != 0 && other.type != 2) {
            if (other.type == 0x16) {
                health = 0;
            } else if (other.type == 0x11) {
                if (type == 0x43) {
                    if (stateVars[0] == 10) {
                        playAnimation(3, false);
                        health -= other.amounts[0];
                        speedX = 0;
                    } else if (stateVars[0] != 13) {
                        playAnimation(10, false);
                        speedX = 0;
                    }
                    other.setActive(true);
                    return -1;
                }
                if (type != 3) {
                    playAnimation(actionIds[other.collisionBounds[0]], false);
                }
                health -= other.amounts[0];
                other.setActive(true);
                facing = baseY == 1 ? 0 : 1;
            } else if (other.type == 0x26 && type == 0x23) {
                health -= 800;
                playAnimation(actionIds[other.collisionBounds[0]], false);
            } else if (other.type == 0x26 && type == 0x24) {
                health -= 800;
            } else if (other.type == 0x26) {
                if (!(type == 0x43 || type == 0x3b || type == 3 || type == 1)) {
                    if (!(type == 0x1c || type == 0x33 || type == 0x37 || type == 0x43)) {
                        health = 0;
                    }
                } else {
                    health -= 1000;
                    if (type == 0x43) {
                        playAnimation(3, false);
                    }
                }
            } else if (!(other.type == 0x35 || other.type == 6)) {
                if (other.type == 0x28) {
                    if (other.stateVars[0] == 1) {
                        health = 0;
                        if (other.isState(1)) {
                            other.queueAnimation(2, false);
                        }
                    }
                } else if (other.type == 0x30) {
                    health -= 500;
                    if (type == 0x38) {
                        stateVars[6] = 1000;
                        stateVars[7] = 0;
                    }
                }
            } else if (type != 0x1c && type != 0x33 && type != 0x37 && type != 0x43) {
                health = 0;
            }
        } else {
            cursor = 0;
            baseX = 0;
            index = 0;
            // The first animIds entry equal to the attacker's current animation decides the damage
            // and hit kind.
            while (index < other.animIds.length) {
                if (other.animIds[index] == frame) {
                    if (other.type == 0 && (other.isState(0x1b) || other.isState(0x18) || other.isState(0x19))) {
                        world.roundWon = false;
                    }
                    hitKind = other.collisionBounds[index];
                    int reaction = actionIds[hitKind];
                    if (other.stateVars[29] > 0) {
                        // With baseDelay 200 the damage doubles: 30 becomes 30 * 200 / 100 = 60.
                        // The multiply comes before the divide, so odd amounts are not cut short.
                        health -= other.amounts[index] * baseDelay / 100;
                    } else {
                        health -= other.amounts[index];
                    }
                    if (hitKind != 0) {
                        if (hitKind == 1) {
                            if (other.type == 2) {
                                cursor = baseY * 40960;
                                baseX = -215040;
                            }
                        } else if (hitKind == 2) {
                            cursor = baseY * 102400;
                            baseX = -0x5000;
                        } else if (hitKind == 4) {
                            if (other.type == 0) {
                                cursor = baseY * 81920;
                                baseX = -40960;
                            } else {
                                cursor = baseY * 102400;
                                baseX = -0x5000;
                            }
                        } else if (hitKind == 3 && other.type == 0) {
                            cursor = baseY * 102400;
                            baseX = -0x5000;
                        }
                    }
                    if (type == 3 && other.type == 0) {
                        facing = baseY == 1 ? 0 : 1;
                    } else if (type == 3) {
                        facing = baseY == 1 ? 0 : 1;
                    }
                    playAnimation(reaction, false);
                    if (other.stateVars[38] == 1 && health <= 0 && Display2.bossStage != 0 && (type == 3 || type == 0x3b || type == 1 || type == 0x43)) {
                        world.endRound(false);
                    }
                    // cursor and baseX stay 0 unless a hit kind set them, and a zero pair stops
                    // the actor dead.
                    speedX = cursor;
                    accel2 = 0;
                    accelY = 0;
                    speedY = baseX;
                    return hitKind;
                }
                ++index;
            }
        }
        return hitKind;
    }

    /**
     * Applies this actor's current attack to the player and returns true only when a hit landed.
     * Every early return skips resetState(). Only the end of the method calls it.
     */
    private boolean tryKnockback(Actor other) {
        Actor player = world.player;
        boolean hit = false;
        if (player.stateVars[8] == 2) {
            return false;
        }
        if (player.health > 0) {
            if ((player.stateVars[16] & 2) != 0) {
                return false;
            }
            int frame = other.body.view.currentAnim;
            // stateVars[11] is set to 1 on every hit, so the player cannot be hit again until it
            // is cleared elsewhere.
            if (player.stateVars[29] > 0 || player.stateVars[11] != 0) {
                return false;
            }
            // The sign is the opposite of the one in resolveAttack, so the push goes against the
            // player's facing.
            baseY = player.facing == 0 ? 1 : -1;
            cursor = 0;
            baseX = 0;
            if (player.stateVars[16] == 0 || player.stateVars[16] == 1) {
                for (int i = 0; i < other.animIds.length; ++i) {
                    if (other.animIds[i] != frame) continue;
                    int hitKind = other.collisionBounds[i];
                    int reaction = player.actionIds[hitKind];
                    if (player.stateVars[16] == 1) {
                        // Half damage applies when stateVars[16] is 1, never less than 1. An
                        // amount of 3 costs 1, and an amount of 1 also costs 1.
                        if (other.amounts[i] >> 1 > 0) {
                            player.health -= other.amounts[i] >> 1;
                        } else {
                            --player.health;
                        }
                    } else {
                        player.health -= other.amounts[i];
                    }
                    if (player.stateVars[16] == 0 && player.stateVars[8] != 13) {
                        player.stateVars[8] = 8;
                    }
                    player.stateVars[11] = 1;
                    player.stateVars[9] = player.stateVars[10];
                    if (player.health <= 0) {
                        // With stateVars[42] set, the player goes to state 2 with animation 25.
                        // Otherwise the static paused flag is raised for every actor.
                        if (player.stateVars[42] == 1) {
                            player.stateVars[8] = 2;
                            player.playAnimation(25, true);
                        } else {
                            player.stateVars[15] = 20;
                            paused = true;
                            player.playAnimation(player.deathAnim, false);
                        }
                        return false;
                    }
                    if (hitKind != 0 && hitKind != 1) {
                        if (hitKind == 2) {
                            cursor = baseY * 307200;
                            baseX = -20480;
                        } else if (hitKind == 3) {
                            cursor = baseY * 81920;
                            baseX = -40960;
                        }
                    }
                    if (player.stateVars[16] == 0) {
                        player.playAnimation(reaction, false);
                        if (player.type == 2) {
                            if (player.stateVars[8] == 13) {
                                queueAction(25, true, 13);
                                player.speedX = cursor;
                                player.speedY = baseX;
                                player.accel2 = 0;
                                return true;
                            }
                            queueAction(2, true, 0);
                        } else {
                            queueAction(0, true, 0);
                        }
                    }
                    player.speedX = cursor;
                    player.speedY = baseX;
                    player.accel2 = 0;
                    hit = true;
                    break;
                }
            } else {
                // Any other stateVars[16] value takes a flat stateVars[2] from this actor with no
                // knockback, and drops held input.
                player.stateVars[11] = 1;
                player.stateVars[9] = player.stateVars[10];
                player.health -= other.stateVars[2];
                EventHandler.held = 0;
                hit = true;
            }
        }
        resetState();
        return hit;
    }

    public final boolean collidesWithWorld() {
        // The listed types always report false. The rest return the isFreeAt result for the
        // current view rectangle.
        if (type == 0x26 || type == 0x29 || type == 8 || type == 0x1b || type == 0x38 || type == 0x32 || type == 0x36 || type == 0x3c) {
            return false;
        }
        return body.isFreeAt(world.cameraX, world.cameraY, world.viewWidth, world.viewHeight);
    }

}
