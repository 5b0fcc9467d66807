public final class Actor {
    public Sprite body;
    public static Display2 world;
    public int type;
    public int mode;
    public int tileHeight;
    private int cursor;
    public int[] stateVars;
    public int[] amounts;
    public boolean active = true;
    private boolean blocked;
    // Positions and speeds are fixed-point values with 10 fractional bits.
    public int posX;
    public int posY;
    public int facing;
    public int speedX;
    public int speedY;
    public int accel = 0;
    public int accel2;
    public int accelY;
    private int accelY2;
    private int maxSpeed = 409600;
    public int available;
    private int[] animIds;
    public int health;
    private int baseY;
    private static boolean paused;
    private static int baseDelay = 200;
    public static boolean pendingPause;
    public Actor owner;
    private int deathAnim;
    private int[] contextModes;
    /**
     * Static, shared by every actor. Set by checkPlayerContact.
     */
    private static boolean finished = false;
    private static int counter = 0;

    // Scripted entrance: waits for the camera, lands, drops rocks across the view and walks off.
    private void updateApproach() {
        Actor player = world.player;
        switch(stateVars[0]) {
            case 0:
                // Holds until the pixel x is more than stateVars[1] tiles right of the camera's
                // left edge.
                if((posX >> 10) - world.cameraX > world.tileWidth * stateVars[1]) {
                    queueAnimation(3, false);
                    stateVars[0] = 1;
                    speedX = 0;
                }
                return;
            case 1:
                if(isAnimating() && isState(3)) {
                    available = 6;
                    accel = 786432;
                }
                if(active) {
                    if(posX > player.posX) {
                        facing = 0;
                    }
                    queueAnimation(0, false);
                    stateVars[0] = 2;
                }
                return;
            case 2:
                if(isAnimating() && isState(0)) {
                    queueAnimation(0, true);
                    stateVars[0] = 3;
                    // Completes and clears the event, so case 3 waits for the next one to be
                    // posted.
                    Display2.pendingEvent.done = 1;
                    Display2.pendingEvent = null;
                }
                return;
            case 3:
                if(Display2.pendingEvent != null) {
                    queueAnimation(1, false);
                    speedY = 204800;
                    stateVars[0] = 4;
                    player.stateVars[8] = 2;
                }
                return;
            case 4:
                if(!isAnimating()) {
                    return;
                }
                int i;
                int x;
                Actor rock;
                if(isState(1)) {
                    queueAnimation(7, false);
                    return;
                }
                if(isState(7)) {
                    // Five rocks, one per fifth of the view. A 240 px view gives 48 px slots.
                    for(i = 0; i < 5; ++i) {
                        x = world.viewWidth / 5;
                        x = world.cameraX + RandomUtil.randomInRange(i * x, (i + 1) * x);
                        int y = world.cameraY - RandomUtil.randomInRange(0, world.viewHeight >> 2);
                        rock = Display2.createEntityAt(world.entitySprite, 48, x, y);
                        rock.queueAnimation(9, true);
                        rock.stateVars[0] = 1;
                        rock.body.setVisible(true);
                        rock.speedX = 0;
                        rock.speedY = 40960;
                        rock.accel = 786432;
                        rock.stateVars[1] = 0;
                        // A rock is added to the frame only if its x is at least the wider of the
                        // two bodies away from the player, so none lands directly on the player.
                        if(Math.abs((player.posX >> 10) - x) >= Math.max(player.body.getBoundsWidth(), rock.body.getBoundsWidth())) {
                            world.addToFrame(rock);
                        }
                    }
                    facing = 1;
                    accel = 0;
                    speedY = 0;
                    accelY2 = 0;
                    queueAnimation(2, false);
                    stateVars[0] = 5;
                }
                return;
            case 5:
                // Finishes only after the left pixel x is a full body width beyond the view's
                // right edge.
                if(posX >> 10 > world.cameraX + world.viewWidth + body.getBoundsWidth()) {
                    Display2.pendingEvent.done = 1;
                    world.soundOn = true;
                    player.stateVars[8] = 0;
                    setActive(true);
                }
                if(isAnimating()) {
                    accel = 0;
                    speedX = 204800;
                    queueAnimation(4, true);
                    facing = 1;
                }
                return;
            default:
        }
    }

    private void tryPounce() {
        Actor player = world.player;
        // Applies only while player.stateVars[16] is 1 and the player is moving. stateVars[1]
        // picks the side: 1 accepts a rightward approach, 0 a leftward one.
        if(stateVars[0] == 0 && player.stateVars[16] == 1 && body.collidesWith(player.body) && player.speedX != 0 && player.active) {
            if(player.speedX > 0 && stateVars[1] == 1) {
                // Throws the player up 200 px and onward 300 px in the direction of travel.
                player.speedY = -204800;
                player.speedX = 307200;
                player.accel2 = 0;
                player.playAnimation(19, false);
                player.stateVars[16] = 0;
                player.stateVars[8] = 2;
                if(player.type == 2) {
                    queueAction(8, false, 0);
                }
                // Latches, so each actor bounces the player once.
                stateVars[0] = 1;
            } else if(player.speedX < 0 && stateVars[1] == 0) {
                player.speedY = -204800;
                player.speedX = -307200;
                player.accel2 = 0;
                player.playAnimation(19, false);
                player.stateVars[16] = 0;
                player.stateVars[8] = 2;
                if(player.type == 2) {
                    queueAction(8, false, 0);
                }
                stateVars[0] = 1;
            }
        }
    }

    // Boss state machine; interval is the elapsed time used by the countdowns in stateVars[1].
    private void updateBehavior(int interval) {
        Actor player = world.player;
        int i;
        // Only states below 12 can start the defeat sequence, so it starts once. States 18 and 19
        // are also 12 or higher, so zero health there is not acted on until the machine leaves
        // them.
        if(health <= 0 && stateVars[0] < 12) {
            stateVars[0] = 12;
            playAnimation(6, true);
            stateVars[1] = 4000;
            player.stateVars[8] = 13;
            player.stateVars[42] = 1;
            world.cameraSettled = true;
            world.routeStart = -1;
            world.routeEnd = -1;
            world.focus = player;
        } else {
            Actor rock;
            if(stateVars[6] > 0) {
                stateVars[6] -= interval;
                ++stateVars[7];
            }
            // Defeat chain runs 12, 13, 14, 18, 15, 16, 17. Each step that sets pendingEvent.done
            // and clears it needs a pending event at that moment. The next step waits until a new
            // event is posted.
            if(stateVars[0] == 12) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    stateVars[0] = 13;
                    playAnimation(0, true);
                    stateVars[1] = 1000;
                    Display2.pendingEvent.done = 1;
                    Display2.pendingEvent = null;
                    Display2.sceneD.setActive(false);
                }
            } else if(stateVars[0] == 13) {
                if(Display2.pendingEvent != null) {
                    stateVars[0] = 14;
                    playAnimation(1, false);
                    stateVars[4] = 0;
                    stateVars[3] = 4;
                }
            } else if(stateVars[0] == 14) {
                if(isAnimating()) {
                    if(stateVars[4] < stateVars[3]) {
                        ++stateVars[4];
                        queueAnimation(7, false);
                        for(i = 0; i < 5; ++i) {
                            // Spacing is four fifths of the player's width. For width 40 it is 32,
                            // so x offsets run from -36 to +92 (plus getX) around the player.
                            int spacing = (player.body.getBoundsWidth() << 2) / 5;
                            int tx = (player.posX >> 10) + player.body.getX() - (player.body.getBoundsWidth() >> 1) + i * spacing - (spacing >> 1);
                            int ty;
                            // Heights above the base are 0, 8, 16, 16 and 8 px for i = 0 to 4, so
                            // the middle rocks start highest.
                            if(i < 2) {
                                ty = world.cameraY - (world.viewHeight >> 2) + (i << 3);
                            } else if(i == 2) {
                                ty = world.cameraY - (world.viewHeight >> 2) + (i << 3);
                            } else {
                                ty = world.cameraY - (world.viewHeight >> 2) + (5 - i << 3);
                            }
                            rock = Display2.createEntityAt(world.entitySprite, 48, tx, ty);
                            rock.queueAnimation(9, true);
                            rock.stateVars[0] = 1;
                            rock.body.setVisible(true);
                            rock.speedX = 0;
                            rock.speedY = 40960;
                            rock.accel = 98304;
                            rock.stateVars[1] = 0;
                            player.stateVars[10] = 4;
                            // Quadruples amounts[1] for these rocks only. Rocks from the other
                            // volleys keep their spawn value.
                            rock.amounts[1] = rock.amounts[1] << 2;
                            world.addToFrame(rock);
                        }
                    } else {
                        stateVars[0] = 18;
                        playAnimation(0, true);
                        stateVars[1] = 4000;
                    }
                }
            } else if(stateVars[0] == 18) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    Display2.pendingEvent.done = 1;
                    Display2.pendingEvent = null;
                    stateVars[0] = 15;
                }
            } else if(stateVars[0] == 15) {
                if(Display2.pendingEvent != null) {
                    if(isState(0)) {
                        playAnimation(2, false);
                    }
                    if(isState(2)) {
                        if(isAnimating()) {
                            queueAnimation(4, true);
                        }
                    } else if(isState(4)) {
                        speedY = -10240;
                        if(speedX < 204800) {
                            speedX = 204800;
                        }
                        accel2 = 204800;
                        accelY = 409600;
                        if(body.isFreeAt(world.cameraX, world.cameraY, world.viewWidth, world.viewHeight)) {
                            Display2.pendingEvent.done = 1;
                            speedY = 0;
                            speedX = 0;
                            accel2 = 0;
                            accelY = 0;
                            Display2.pendingEvent = null;
                            stateVars[0] = 16;
                        }
                    }
                }
            } else if(stateVars[0] == 16) {
                if(Display2.pendingEvent != null) {
                    stateVars[0] = 17;
                    stateVars[1] = 2000;
                }
            } else if(stateVars[0] == 17) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    Display2.pendingEvent.done = 1;
                    Display2.pendingEvent = null;
                    setActive(true);
                    pendingPause = false;
                    Display2.sceneD.setActive(false);
                }
            } else if(stateVars[0] == 6) {
                if(player.active && pendingPause) {
                    stateVars[0] = 4;
                    body.setVisible(true);
                    facing = 1;
                    stateVars[1] = 1000;
                    playAnimation(4, true);
                    // Saves the player's fixed-point y. States 1 and 5 later place the spawned
                    // effect at this height.
                    stateVars[5] = player.posY;
                    Display2.sceneD.setActive(true);
                }
                // The subtraction binds before the shift, so this is (cameraX - width) << 10. It
                // parks the boss one body width left of the view, and again every frame while it
                // waits.
                posX = world.cameraX - body.getBoundsWidth() << 10;
                // Also (cameraY + 3 * height) << 10, which places it three body heights below the
                // camera top.
                posY = world.cameraY + body.getBoundsHeight() * 3 << 10;
            } else if(stateVars[0] == 4) {
                // Hands the camera from the player to a route on the first frame. The defeat
                // branch puts focus back on the player.
                if(world.focus == player) {
                    world.cameraSettled = false;
                    world.routeStart = world.cameraX;
                    world.routeEnd = player.posY >> 10;
                    world.focus = null;
                }
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    available = 0;
                    posY = world.cameraY + body.getBoundsHeight() * 3 << 10;
                    // Counts passes. State 2 resets it to 1, so three charges (1 to 3) run before
                    // the fourth pass turns into a landing in state 7.
                    if(stateVars[2] > 3) {
                        stateVars[0] = 7;
                        baseY = facing == 0 ? -1 : 1;
                        speedX = baseY * 204800;
                        playAnimation(4, true);
                        ++stateVars[2];
                    } else {
                        stateVars[0] = 1;
                        baseY = facing == 0 ? -1 : 1;
                        i = 1;
                        if(health < 1000) {
                            i = 2;
                        }
                        // baseY is reused here as the direction sign, -1 or 1. Charge speed is 160
                        // px, or 320 px once health falls below 1000.
                        speedX = baseY * i * 163840;
                        playAnimation(4, true);
                        ++stateVars[2];
                    }
                }
            } else if(stateVars[0] == 7) {
                if(facing == 1 && (posX >> 10) + body.getX() >= world.cameraX) {
                    stateVars[0] = 8;
                    playAnimation(3, false);
                    speedY = 0;
                    speedX = 0;
                    maxSpeed = 409600;
                    available = 7;
                    accel = 786432;
                    return;
                }
            } else if(stateVars[0] == 8) {
                if(isAnimating()) {
                    queueAnimation(0, true);
                    speedX = 0;
                    stateVars[0] = 9;
                    stateVars[1] = 1000;
                }
                if(active) {
                    speedX = 0;
                }
            } else if(stateVars[0] == 9) {
                speedX = 0;
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    stateVars[0] = 10;
                    playAnimation(1, false);
                    stateVars[4] = 0;
                    // Rock count grows as health drops. For example, 1900 gives 3, 1400 gives 4,
                    // 900 gives 5, and anything lower is capped at 5. Above 1900 the negative
                    // quotient truncates toward zero, so 2300 still gives 3.
                    stateVars[3] = 3 + (1900 - health) / 500;
                    if(stateVars[3] > 5) {
                        stateVars[3] = 5;
                    }
                }
            } else if(stateVars[0] == 10) {
                if(isAnimating()) {
                    // The shift binds before the comparison, so animation 8 repeats count/2 times
                    // before the volley (5 rocks gives 2 repeats).
                    if(stateVars[4] < stateVars[3] >> 1) {
                        ++stateVars[4];
                        queueAnimation(8, false);
                    } else {
                        for(i = 0; i < stateVars[3]; ++i) {
                            // The view is split into one slot per rock, and each x is random
                            // inside its own slot, so the rocks cover the whole width.
                            int spacing = world.viewWidth / stateVars[3];
                            int tx = world.cameraX + RandomUtil.randomInRange(i * spacing, (i + 1) * spacing);
                            int ty = world.cameraY - RandomUtil.randomInRange(0, world.viewHeight >> 2);
                            rock = Display2.createEntityAt(world.entitySprite, 48, tx, ty);
                            rock.queueAnimation(9, true);
                            rock.stateVars[0] = 1;
                            rock.body.setVisible(true);
                            rock.speedX = 0;
                            rock.speedY = 40960;
                            rock.accel = 98304;
                            rock.stateVars[1] = 0;
                            world.addToFrame(rock);
                        }
                        // Below 500 health, state 19 waits 2000 and then fires a second volley of
                        // the same count. Otherwise a single type-3 rock falls within 24 px of the
                        // boss.
                        if(health < 500) {
                            stateVars[0] = 19;
                            stateVars[1] = 2000;
                            queueAnimation(0, true);
                            stateVars[4] = 0;
                        } else {
                            i = posX >> 10;
                            i = RandomUtil.randomInRange(i - 24, i + 24);
                            int tyx = world.cameraY - (world.viewHeight >> 2);
                            rock = Display2.createEntityAt(world.entitySprite, 48, i, tyx);
                            rock.queueAnimation(9, true);
                            rock.stateVars[0] = 3;
                            rock.body.setVisible(true);
                            rock.speedX = 0;
                            rock.speedY = 0;
                            rock.accel = 98304;
                            rock.stateVars[1] = 0;
                            world.addToFrame(rock);
                            rock.owner = this;
                            stateVars[0] = 11;
                            queueAnimation(0, true);
                            // The rock's owner link lets updateFloat shorten this 8000 wait to at
                            // most 500 when that rock hits its type-56 owner.
                            stateVars[1] = 8000;
                            accel = 0;
                            accelY2 = 0;
                            speedY = 0;
                            // Zeroed during the wait. State 7 restores it to 400 px on the next
                            // landing.
                            maxSpeed = 0;
                            available = 0;
                        }
                    }
                }
            } else if(stateVars[0] == 19) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    if(isState(0)) {
                        playAnimation(1, false);
                    }
                    if(isAnimating()) {
                        // stateVars[4] was reset to 0 on entering state 19, so the wind-up
                        // repeats. stateVars[3] keeps the count computed in state 10.
                        if(stateVars[4] < stateVars[3] >> 1) {
                            ++stateVars[4];
                            queueAnimation(8, false);
                        } else {
                            for(i = 0; i < stateVars[3]; ++i) {
                                int spacing = world.viewWidth / stateVars[3];
                                int tx = world.cameraX + RandomUtil.randomInRange(i * spacing, (i + 1) * spacing);
                                int ty = world.cameraY - RandomUtil.randomInRange(0, world.viewHeight >> 2);
                                rock = Display2.createEntityAt(world.entitySprite, 48, tx, ty);
                                rock.queueAnimation(9, true);
                                rock.stateVars[0] = 1;
                                rock.body.setVisible(true);
                                rock.speedX = 0;
                                rock.speedY = 40960;
                                rock.accel = 98304;
                                rock.stateVars[1] = 0;
                                world.addToFrame(rock);
                            }
                            i = posX >> 10;
                            i = RandomUtil.randomInRange(i - 24, i + 24);
                            int tyx = world.cameraY - (world.viewHeight >> 2);
                            rock = Display2.createEntityAt(world.entitySprite, 48, i, tyx);
                            rock.queueAnimation(9, true);
                            rock.stateVars[0] = 3;
                            rock.body.setVisible(true);
                            rock.speedX = 0;
                            rock.speedY = 0;
                            rock.accel = 98304;
                            rock.stateVars[1] = 0;
                            world.addToFrame(rock);
                            rock.owner = this;
                            stateVars[0] = 11;
                            queueAnimation(0, true);
                            stateVars[1] = 8000;
                            accel = 0;
                            accelY2 = 0;
                            speedY = 0;
                            maxSpeed = 0;
                            available = 0;
                        }
                    }
                }
            } else if(stateVars[0] == 11) {
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                } else {
                    stateVars[0] = 2;
                    playAnimation(2, false);
                }
            } else if(stateVars[0] == 2) {
                if(isAnimating()) {
                    baseY = facing == 0 ? -1 : 1;
                    speedX = baseY * 204800;
                    playAnimation(4, true);
                    stateVars[2] = 1;
                    stateVars[0] = 5;
                }
            } else if(stateVars[0] == 1) {
                Actor blood;
                if(facing == 1) {
                    if((posX >> 10) + body.getX() >= world.cameraX) {
                        stateVars[0] = 5;
                        blood = Display2.createEntityAt(Display2.sceneC, 9, player.posX >> 10, (player.posY >> 10) - (player.body.getBoundsHeight() >> 1));
                        blood.stateVars[2] = 2;
                        blood.stateVars[0] = 1;
                        playAnimation(5, true);
                        blood.playAnimation(3, true);
                        blood.stateVars[1] = 0;
                        blood.speedX = speedX;
                        // Moves the effect from its spawn point to the boss's x and the height
                        // saved in stateVars[5].
                        blood.setPosition(posX, stateVars[5]);
                        world.addToFrame(blood);
                    }
                } else if((posX >> 10) + body.getX() + body.getBoundsWidth() < world.cameraX + world.viewWidth) {
                    stateVars[0] = 5;
                    blood = Display2.createEntityAt(Display2.sceneC, 9, player.posX >> 10, (player.posY >> 10) - (player.body.getBoundsHeight() >> 1));
                    blood.stateVars[2] = 2;
                    blood.stateVars[0] = 1;
                    playAnimation(5, true);
                    blood.playAnimation(3, true);
                    blood.stateVars[1] = 0;
                    blood.speedX = speedX;
                    blood.setPosition(posX, stateVars[5]);
                    world.addToFrame(blood);
                }
            } else if(stateVars[0] == 5) {
                // Once it is fully past the far edge, it turns around and waits 500 in state 4
                // before the next pass.
                if(facing == 1) {
                    if((posX >> 10) + body.getX() > world.cameraX + world.viewWidth) {
                        speedX = 0;
                        stateVars[1] = 500;
                        stateVars[0] = 4;
                        facing = 0;
                    }
                } else if((posX >> 10) + body.getX() + body.getBoundsWidth() < world.cameraX) {
                    speedX = 0;
                    stateVars[1] = 500;
                    stateVars[0] = 4;
                    facing = 1;
                }
            }
        }
    }

    private void updateIdle() {
        Actor player = world.player;
        if(stateVars[0] == 0) {
            if(player.stateVars[16] == 0) {
                if(player.body.collidesWithAt(body, 2)) {
                    queueAnimation(1, false);
                    stateVars[0] = 1;
                } else {
                    queueAnimation(0, false);
                }
            } else {
                queueAnimation(0, false);
            }
        } else if(stateVars[0] == 1 && isState(1) && isAnimating()) {
            queueAnimation(2, false);
        }
    }

    private void updateTimed(int interval) {
        Actor player = world.player;
        // The whole timer is skipped unless stateVars[2] is 0.
        if(stateVars[2] == 0) {
            if(stateVars[0] == 0) {
                if(player.body.collidesWithAt(body, 2)) {
                    queueAnimation(1, true);
                    stateVars[0] = 1;
                    stateVars[1] = 500;
                }
            } else if(stateVars[0] == 1) {
                // Touching arms a 500 countdown. Once it expires the value is clamped at 0,
                // tileHeight drops to 0, and state -1 lets the final animation finish before
                // deactivation.
                if(stateVars[1] > 0) {
                    stateVars[1] -= interval;
                    if(stateVars[1] <= 0) {
                        stateVars[1] = 0;
                        setMode(5);
                        queueAnimation(2, false);
                        tileHeight = 0;
                        stateVars[0] = -1;
                    }
                }
            } else if(isAnimating()) {
                setActive(false);
            }
        }
    }

    private void updateFloat(int interval) {
        Actor player = world.player;
        if(stateVars[0] == 0) {
            // Matches three quarters of the player's speed. For example, 400 px becomes 300 px (x
            // - x/4).
            speedX = player.speedX - (player.speedX >> 2);
            // Both sides are fixed-point. It keeps drifting until it reaches the camera's left
            // edge.
            if(posX > world.cameraX << 10) {
                return;
            }
            speedX = 143360;
            accelY = 460800;
            accel = 0;
            speedY = 0;
            accelY2 = 0;
            accel2 = 204800;
            setPosition(posX, player.posY - (player.body.getBoundsHeight() >> 1));
            queueAnimation(6, true);
            stateVars[0] = 1;
        } else if(stateVars[0] == 1) {
            if(body.collidesWith(player.body)) {
                tryKnockback(this);
                stateVars[0] = -1;
                setMode(5);
                playAnimation(8, false);
                speedX = 0;
                accel2 = 0;
            }
            // Shift binds last: the threshold is (cameraY + 3/4 of startY) << 10.
            if(stateVars[1] == 0 && posY > world.cameraY + world.startY * 3 / 4 << 10 && speedY != 0) {
                available = 7;
            }
            // Sits directly after the collision check, so state 1 can land in the same frame it
            // was hit.
            if(active) {
                accel = 0;
                speedY = 0;
                accelY2 = 0;
                available = 0;
                setMode(5);
                playAnimation(10, false);
                GameController.playCue((byte) 0, 184549969, false);
                world.setShake(150, 4, 4);
                stateVars[0] = 2;
            }
        } else if(stateVars[0] == 2) {
            if(owner != null && owner.type == 56) {
                if(owner.body.collidesWithAt(body, 1)) {
                    stateVars[0] = -1;
                    owner.resolveAttack(this);
                    // Clamps the owner's countdown, ending state 11's long wait early.
                    if(owner.stateVars[1] > 500) {
                        owner.stateVars[1] = 500;
                    }
                }
            } else if(body.collidesWith(player.body)) {
                tryKnockback(this);
                stateVars[0] = -1;
            }
            if(isAnimating()) {
                stateVars[0] = -1;
            }
        } else if(stateVars[0] == 3) {
            if((posY >> 10) + body.getY() > world.cameraY) {
                available = 7;
            }
            if(active) {
                playAnimation(11, true);
                stateVars[0] = 4;
                stateVars[2] = 3000;
            }
        } else if(stateVars[0] == 4) {
            if(stateVars[2] <= 0) {
                setActive(true);
            } else {
                stateVars[2] -= interval;
                if(checkCollisions()) {
                    stateVars[0] = 2;
                    setMode(5);
                    playAnimation(12, false);
                }
            }
        } else if(isAnimating()) {
            setActive(true);
        }
    }

    // Finds the first entity of type 8 and drives it when the player touches this trigger.
    private void linkToPartner() {
        Actor player = world.player;
        if(owner == null) {
            // Looked up only while owner is null. The first type-8 entity in list order wins. If
            // none exists, owner stays null and the switch below dereferences it.
            for(int triggerX = 0; triggerX < world.entities.size(); ++triggerX) {
                // This local shadows the field body only inside the loop. The contact test below
                // uses the field again.
                Actor body;
                if((body = (Actor) world.entities.elementAt(triggerX)).type == 8) {
                    owner = body;
                    break;
                }
            }
        }
        // stateVars[1] latches, so the trigger acts on the owner once.
        if(stateVars[1] == 0 && player.body.collidesWith(body)) {
            switch(stateVars[0]) {
                case 0:
                    if(owner.stateVars[0] == 4) {
                        owner.body.setVisible(true);
                        // Launches the partner at twice the player's speed.
                        owner.speedX = player.speedX << 1;
                        owner.stateVars[0] = 1;
                    }
                    break;
                case 1:
                    owner.queueAnimation(3, false);
                    break;
                case 2:
                    owner.queueAnimation(6, false);
                    break;
                case 3:
                    if(owner.stateVars[0] == 4 && owner.isState(2)) {
                        // Unary minus binds first, so this is (-speedX) >> 1. The arithmetic shift
                        // rounds toward negative infinity, so 300 px gives -150 px.
                        owner.speedX = -player.speedX >> 1;
                        owner.stateVars[0] = 2;
                    }
            }
            stateVars[1] = 1;
        }
    }

    private void checkPlayerContact() {
        Actor player = world.player;
        // finished and counter are static, so touching any such actor sets them for all.
        if(player.body.collidesWithAt(body, 2)) {
            finished = true;
            counter = 0;
        }
        // Edge-triggered: the bounce happens on the first frame of contact, and state resets only
        // after contact ends.
        if(stateVars[0] == 0) {
            if(body.collidesWith(player.body)) {
                stateVars[0] = 1;
                if(player.active) {
                    player.speedY = -204800;
                }
            }
        } else if(!body.collidesWith(player.body)) {
            stateVars[0] = 0;
        }
    }
}
