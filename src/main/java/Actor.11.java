public final class Actor {
    public static Display2 world;
    public int index = -1;
    public int type;
    public ActorBody body;
    public int facing;
    public int mode;
    public int param;
    public boolean active = true;
    private boolean blocked;
    public int posX;
    public int posY;
    private int targetY;
    public int speedX;
    public int speedY;
    public int accel = 0;
    public int accel2;
    private int accelY2;
    public int accelY;
    private int maxSpeed = 409600;
    public int available;
    private static int[] animFrames = {2, 3, 4, 5};
    private boolean attacking;
    private int[] data;
    public int[] params;
    public int health;
    private static boolean canAttack;
    private static boolean paused;
    private static int invincibilityLength = 200;
    public int[] stateVars;
    private static int[] probeBounds = {0, 0, 0, 0};
    private static int stepSize = 2;
    private int nodeCount;
    private int combo;

    private void updatePlayer(int timeDelta) {
        // State 1 (grab) keeps the zero accel and maxSpeed set when the grab starts. Every other
        // state gets the defaults back on each update.
        if (stateVars[8] != 1) {
            accel = 786432;
            maxSpeed = 409600;
        }
        // paused is static, so one dead actor freezes this logic for every Actor. [15] is a
        // countdown in updates and is only armed if it is not already running.
        if (health <= 0 && !paused) {
            if (stateVars[15] <= 0) {
                stateVars[15] = 20;
            }
            paused = true;
        }
        // The isState check keeps the death animation from restarting on every update.
        if (paused && active && !isState(19)) {
            playAnimation(19, false);
        }
        // collision detection against the surrounding tiles
        int pixelX = this.posX >> 10;
        int bottomOffset = body.getY() + body.getBoundsHeight();
        // The whole of posY - 1 is shifted, so a bottom edge lying exactly on a pixel boundary is
        // counted in the pixel above it. A body resting flush on a tile row then does not reach
        // into that row.
        int bottomRow = ((posY - 1 >> 10) + bottomOffset) / world.tileHeight;
        int topRow = ((posY >> 10) + body.getY()) / world.tileHeight;
        int offsetX = body.getX();
        int boundsWidth = body.getBoundsWidth();
        int leftX;
        int rightX = (leftX = pixelX + offsetX) + boundsWidth;
        int leftCol = leftX / world.tileWidth;
        // Java division truncates toward zero, so any leftX from -(tileWidth-1) to -1 would give
        // column 0. The decrement moves those positions to column -1.
        if (leftX < 0) {
            leftCol--;
        }
        int rightCol = rightX / world.tileWidth;
        // The last two arguments are the columns one pixel beyond the left and right edges, used
        // to probe for walls next to the body.
        checkTileCollisions(topRow, bottomRow, leftCol, rightCol, (leftX - 1) / world.tileWidth, (rightX + 1) / world.tileWidth);
        // Tile collision above still runs while paused. Everything below is skipped until the
        // countdown in [15] reaches zero and stage 2 is entered.
        if (paused) {
            accel2 = 0;
            accelY = 0;
            this.speedX = 0;
            health = 0;
            if (--stateVars[15] <= 0) {
                world.setStage(2);
            }
            return;
        }
        if (stateVars[29] > 0 && !Display2.eventPause) {
            stateVars[29] -= timeDelta;
        }
        if (stateVars[44] > 0 && !Display2.eventPause) {
            stateVars[44] -= timeDelta;
        } else {
            stateVars[45] = 1;
        }
        // Any value of [11] other than 0 or -1 is a timed value. It is cleared once [9] drops
        // below zero.
        if (stateVars[11] != 0 && stateVars[11] != -1 && --stateVars[9] < 0) {
            stateVars[11] = 0;
        }
        // an animation queued in [17] starts once the current one has finished
        if (stateVars[17] != -1) {
            if (isState(29) && body.animation.getFrameIndex() == 13) {
                GameController.playCue((byte) 0, 184549969, false);
            }
            if (isAnimating()) {
                boolean loop = stateVars[18] == 1;
                queueAnimation(stateVars[17], loop);
                stateVars[17] = -1;
                stateVars[8] = stateVars[26];
            }
            return;
        }
        if ((stateVars[16] & 2) != 0) {
            this.speedX = 0;
            if (isAnimating()) {
                stateVars[16] &= ~2;
                // With bit 2 cleared, a value of 1 means only the low bit is left, so the
                // transition has finished in the raised mode.
                if (stateVars[16] == 1) {
                    playAnimation(15, true);
                    stateVars[28] = 0;
                }
            }
            return;
        }
        if (stateVars[8] == 2) {
            return;
        }
        if (stateVars[40] > 0) {
            stateVars[40] -= timeDelta;
        }
        if (isState(22)) {
            if (isAnimating()) {
                queueAnimation(0, true);
                this.speedX = 0;
                speedY = 0;
            }
            return;
        }
        if (isState(28)) {
            return;
        }
        if (isState(6) && isAnimating()) {
            active = false;
            speedY = -291840;
            queueAnimation(7, false);
        }
        if (attacking) {
            stateVars[23] -= timeDelta;
            new StringBuffer().append("ints[INT_PLAYER_ATTACK_COMBO_COUNT] = [").append(stateVars[23]).append("]").toString();
            if (stateVars[23] <= 0) {
                setQueued(false);
                resetState();
            }
        }
        if (stateVars[8] != 1 && canAttack && !active && stateVars[7] != 1) {
            setState(1);
            queueAnimation(21, false);
            int side;
            if (facing == 0) {
                side = 1;
            } else {
                side = -1;
            }
            // << binds looser than + and -, so the whole pixel sum is converted to fixed point.
            // For example, combo 3, tileWidth 16, side 1 and body X 2 give 48 + 8 - 2 = 54 pixels,
            // and 54 << 10 = 55296.
            int grabX = combo * world.tileWidth + side * (world.tileWidth >> 1) - body.getX() << 10;
            int grabY = topRow * world.tileHeight - body.getY() << 10;
            // If the tile at column nodeCount and topRow fails flag 5, the grab X moves to the
            // left edge of column combo + side.
            if (!world.isSolidTile(world.tileAt(nodeCount, topRow), 5)) {
                grabX = (combo + side) * world.tileWidth - body.getX() << 10;
            }
            setPosition(grabX, grabY);
            this.speedX = 0;
            speedY = 0;
            accel2 = 0;
            accelY2 = 0;
            accel = 0;
            maxSpeed = 0;
            accelY = 0;
            return;
        }
        // Input priority is: forced input in [14], then walking toward column [12], then rising
        // toward row [13], then live keys. Each target is cleared to -1 once reached.
        int input = 0;
        if (stateVars[14] != 0) {
            input = stateVars[14];
        } else if (stateVars[12] >= 0) {
            int dx;
            if ((dx = stateVars[12] - body.getScreenX() / world.tileWidth) > 0) {
                input = 32;
            } else if (dx < 0) {
                input = 64;
            } else {
                stateVars[12] = -1;
            }
        } else if (stateVars[13] >= 0) {
            int dy;
            // 256 is only injected while speedY is positive and the target row lies above the
            // body.
            if ((dy = stateVars[13] - body.getScreenY() / world.tileHeight) < 0 && speedY > 0) {
                input = 256;
            } else if (dy >= 0) {
                stateVars[13] = -1;
            }
        } else if (world.soundOn) {
            // & binds tighter than |, so held keys pass through whole. The masked bits count only
            // in the update where they are newly pressed.
            input = EventHandler.heldKeys | EventHandler.pressedKeys & 0x10 | EventHandler.pressedKeys & 0x100
                    | EventHandler.pressedKeys & 0x80000 | EventHandler.pressedKeys & 0x20000
                    | EventHandler.pressedKeys & 0x80;
        }
        if (stateVars[8] == 1) {
            input |= 0x100;
        }

        accel2 = 0;
        accelY = 0;
        // When both 64 and 32 are held, neither branch runs and the code falls through to the
        // idle/braking case.
        if (hasFlag(input, 64) && !hasFlag(input, 32)) {
            if (stateVars[8] == 0) {
                if (stateVars[16] == 0) {
                    accel2 = -512000;
                    accelY = -122880;
                    facing = 0;
                } else {
                    stateVars[28] = 0;
                    accel2 = -716800;
                    accelY = -245760;
                }
                if (active && this.speedX > 0) {
                    this.speedX = 0;
                }
            }
        } else if (hasFlag(input, 32) && !hasFlag(input, 64)) {
            if (stateVars[8] == 0) {
                if (stateVars[16] == 0) {
                    accel2 = 512000;
                    accelY = 122880;
                    facing = 1;
                } else {
                    stateVars[28] = 0;
                    accel2 = 716800;
                    accelY = 245760;
                }
                if (active && this.speedX < 0) {
                    this.speedX = 0;
                }
            }
        } else if (active) {
            if (stateVars[8] == 3) {
                this.speedX = 0;
                accel2 = 0;
                accelY = 0;
            } else if (stateVars[8] == 5) {
                this.speedX = 256000;
            } else if (stateVars[16] == 0) {
                this.speedX = 0;
                accel2 = 0;
                accelY = 0;
            } else if (stateVars[28] == 0) {
                accel2 = 409600;
                accelY = 0;
                if (this.speedX == 0) {
                    accel2 = 0;
                }
            }
        }
        available |= 2;
        // 655616 is 0x80000 | 0x20000 | 0x100, the same three bits that are tested one by one
        // below.
        if (hasFlag(input, 655616)) {
            if (stateVars[8] == 0) {
                if (stateVars[16] == 0) {
                    if (active) {
                        if (hasFlag(EventHandler.pressedKeys, 655616)) {
                            if (hasFlag(EventHandler.pressedKeys, 524288) && !hasFlag(EventHandler.pressedKeys, 131072)) {
                                facing = 0;
                            } else if (hasFlag(EventHandler.pressedKeys, 131072) && !hasFlag(EventHandler.pressedKeys, 524288)) {
                                facing = 1;
                            }
                            queueAnimation(6, false);
                        }
                    } else {
                        if (hasFlag(input, 524288) && hasFlag(input, 131072)) {
                            accel2 = 0;
                            accelY = 0;
                        } else if (hasFlag(input, 524288)) {
                            accel2 = -512000;
                            accelY = -122880;
                            facing = 0;
                        } else if (hasFlag(input, 131072)) {
                            accel2 = 512000;
                            accelY = 122880;
                            facing = 1;
                        }
                        if (this.posX == 0) {
                            this.posX = accelY;
                        }
                    }
                } else if (stateVars[16] == 1 && world.isSolidTile(world.tileAt(rightCol - 1, bottomRow - stateVars[25]), 0)
                        && world.isSolidTile(world.tileAt(rightCol, bottomRow - stateVars[25] + 1), 0)) {
                    playAnimation(11, false);
                    stateVars[16] = 0;
                    stateVars[16] |= 2;
                    this.speedX = 0;
                    accel2 = 0;
                    accelY = 0;
                    return;
                }
            } else if (stateVars[8] == 1 && isState(30)) {
                available = 2;
                queueAnimation(21, false);
            }
        } else if (hasFlag(input, 16)) {
            if (active && stateVars[16] == 0 && hasFlag(EventHandler.pressedKeys, 16)) {
                if (stateVars[40] > 0) {
                    if (!isState(26) || isAnimating()) {
                        stateVars[8] = 3;
                        this.speedX = 0;
                        playAnimation(26, false);
                    }
                } else if (attacking) {
                    int nextAttack;
                    // The next combo step is [3] + 1 while it is below [2], otherwise -1. For
                    // example, with [2] = 3 and [3] = 2 the result is -1. The chain then ends, and
                    // [46] is set to 300.
                    if ((nextAttack = stateVars[3] + 1 < stateVars[2] ? stateVars[3] + 1 : -1) <= 0) {
                        stateVars[4] = -1;
                        stateVars[46] = 300;
                        return;
                    }
                    // The next step is only queued while the animation of the current step is the
                    // one playing.
                    if (isState(animFrames[nextAttack - 1])) {
                        stateVars[4] = nextAttack;
                        setQueued(false);
                    }
                } else if (stateVars[8] == 0) {
                    stateVars[4] = 0;
                }
                stateVars[8] = 3;
                this.speedX = 0;
                accel2 = 0;
            }
        } else if (hasFlag(input, 128)) {
            if (stateVars[8] == 0 && active && stateVars[6] == 0) {
                if (stateVars[16] == 0 && !Display2.hardMode) {
                    boolean canJump = true;
                    if (isState(0)) {
                        // The jump is only allowed when both ends of the probe area rest on tiles
                        // that pass flag 0.
                        int tileRow = ((posY >> 10) + probeBounds[1]) / world.tileHeight;
                        int startCol = ((this.posX >> 10) + probeBounds[0]) / world.tileWidth;
                        int endCol = ((this.posX >> 10) + probeBounds[0] + probeBounds[2]) / world.tileWidth;
                        if (!world.isSolidTile(world.tileAt(startCol, tileRow), 0)
                                || !world.isSolidTile(world.tileAt(endCol, tileRow), 0)) {
                            canJump = false;
                        }
                        if (canJump) {
                            // blocked by one of these actor types overlapping the probe area
                            int num = world.entities.size();
                            // Only actors of the listed types, and only those passing the isFreeAt
                            // test against the camera view, can block the jump.
                            for (int loopI = 0; loopI < num; loopI++) {
                                Actor actor;
                                if (((actor = (Actor) world.entities.elementAt(loopI)).type == 19 || actor.type == 1
                                        || actor.type == 3 || actor.type == 59 || actor.type == 67 || actor.type == 61)
                                        && !actor.body.isFreeAt(world.cameraX, world.cameraY, world.viewWidth, world.viewHeight)
                                        && actor.body.collidesWith(body, probeBounds)) {
                                    canJump = false;
                                }
                            }
                        }
                    } else {
                        canJump = false;
                    }
                    if (canJump) {
                        playAnimation(12, false);
                        stateVars[16] = 1;
                        stateVars[16] |= 2;
                        this.speedX = 0;
                        accel2 = 0;
                        return;
                    }
                }
            } else if (stateVars[8] == 1) {
                setState(0);
            }
        }
        if (stateVars[8] != 0) {
            if (stateVars[8] == 3) {
                if (active) {
                    if (isState(29)) {
                        if (isAnimating()) {
                            setQueued(false);
                            this.speedX = 0;
                            stateVars[8] = 0;
                            queueAnimation(0, false);
                            return;
                        }
                    } else if (stateVars[4] != -1) {
                        if (stateVars[4] == 0 || isAnimating()) {
                            stateVars[3] = stateVars[4];
                            playAnimation(animFrames[stateVars[3]], false);
                            stateVars[4] = -1;
                            return;
                        }
                    } else if (isAnimating()) {
                        if (isState(animFrames[stateVars[2] - 1])) {
                            setQueued(false);
                        }
                        this.speedX = 0;
                        stateVars[8] = 0;
                        queueAnimation(0, false);
                        return;
                    }
                }
            } else if (stateVars[8] == 1) {
                if (isState(21) && isAnimating()) {
                    // The new animation can change the body offset. The body's world position is
                    // saved and posX/posY are rebuilt after updateBounds, so the sprite does not
                    // jump.
                    int keepX = this.posX + (body.getX() << 10);
                    int keepY = posY + (body.getY() << 10);
                    queueAnimation(0, true);
                    body.updateBounds();
                    setPosition(keepX - (body.getX() << 10), keepY - (body.getY() << 10));
                    setState(0);
                    return;
                }
            } else if (stateVars[8] == 5 && isAnimating()) {
                stateVars[8] = 0;
                this.speedX = 0;
                accel2 = 0;
                accelY = 122880;
                return;
            }
        } else if (!active) {
            if (targetY < posY) {
                if (stateVars[16] == 0) {
                    // A fall faster than 291840 (the size of the upward impulse set for state 6)
                    // is marked as a hard landing. That landing later plays a cue and shakes the
                    // screen.
                    if (speedY > 291840) {
                        blocked = true;
                    } else {
                        blocked = false;
                    }
                    if (!isState(8)) {
                        queueAnimation(8, false);
                        return;
                    }
                } else if (!isState(14)) {
                    queueAnimation(14, false);
                    return;
                }
            }
        } else if (active) {
            if (isState(8)) {
                if (blocked) {
                    playAnimation(9, false);
                    this.speedX = 0;
                    speedY = 0;
                    GameController.playCue((byte) 0, 184549946, false);
                    world.setShake(300, 0, 2);
                    return;
                }
                playAnimation(9, false);
                this.speedX = 0;
                speedY = 0;
                return;
            }
            if (isState(14)) {
                playAnimation(16, false);
                return;
            }
            if (isState(6)) {
                // Landing out of state 6 halves the horizontal speed rather than stopping it.
                this.speedX >>= 1;
                accel2 = 0;
                accelY2 = 0;
                return;
            }
            if (isState(9) && !isAnimating()) {
                this.speedX = 0;
                speedY = 0;
                accel2 = 0;
                accelY2 = 0;
                return;
            }
            if (stateVars[7] == 1) {
                available = 7;
                setState(stateVars[8]);
            }
            // A non-zero accel2 at this point means a direction was chosen in this update, so a
            // moving animation is picked. Otherwise an idle one is picked.
            if (accel2 != 0) {
                if (stateVars[16] == 0) {
                    queueAnimation(1, true);
                    return;
                }
                if (isState(16)) {
                    if (isAnimating()) {
                        queueAnimation(13, true);
                    }
                    return;
                }
                queueAnimation(15, true);
                return;
            }
            if (stateVars[16] == 0) {
                queueAnimation(0, true);
                return;
            }
            if (stateVars[28] != 1) {
                queueAnimation(13, true);
            }
        }
    }
}
