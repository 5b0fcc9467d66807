public final class Actor {

    public static Display2 world;

    public int turretAngle = -1;
    public int type;
    public Sprite body;
    public int facing;
    public int drawLayer = baseLayer;
    public int mode;
    private boolean frozen;
    public boolean active = true;
    private boolean flipped;
    /**
     * Positions are fixed point with 10 fraction bits, so posX >> 10 gives the pixel x compared
     * against cameraX.
     */
    public int posX;
    public int posY;

    private int origX;
    private int landingY;

    public int speedX;
    public int speedY;
    public int accel = 0;
    public int accel2;
    private int accelY2;
    public int accelY;
    public int direction;

    private int[] hitBox;
    public int[] params;

    private int deathAnim;
    public int health;

    private static boolean paused;
    private static int spawnDelay = 200;

    public int[] states;

    public static boolean autoFire;

    public Actor owner;

    private int frameStart;
    private int frameEnd;
    private int origY;
    private int cooldown;

    private static int counter = 0;

    // ============================================================
    //  updateTraffic
    // ============================================================
    private void updateTraffic() {
        Actor player;
        player = world.player;
        Actor other;
        int i;
        // -- the player runs into us: knock back and stop the player --
        if (player.body.collidesWithAt(body, 1)) {
            tryKnockback(this);
            // With states[29] positive, the player's speed is left as it is.
            if (player.states[29] > 0) {
                return;
            }

            if (Actor.autoFire) {
                // In auto-fire mode the player is kept moving at 140 << 10 instead of being
                // stopped.
                player.speedX = 140 << 10;
            } else {
                player.speedX = 0;
                player.accel2 = 0;
            }

            return;
        }

        // -- we run into the player: crash --
        if (this.body.collidesWithAt(player.body, 1)) {
            setMode(5);
            queueAnimation(2, false);
            GameController.playCue((byte) 0, 184549969, false);
            return;
        }

        if (isAnimating()) {
            setActive(true);
            return;
        }

        // In auto-fire mode this returns. Otherwise it falls through to the draw-list loop below.
        if (isState(0) && this.body.collidesWith(player.body)) {
            if (Actor.autoFire) {
                setMode(5);
                queueAnimation(1, false);
                GameController.playCue((byte) 0, 184549969, false);
                return;
            } else {
                setMode(5);
                playAnimation(2, false);
                GameController.playCue((byte) 0, 184549969, false);
            }
        }

        // -- collide with the other drawn actors --
        for (i = 0; i < world.drawList.size(); i++) {

            other = (Actor) world.drawList.elementAt(i);
            if (other == this) {
                continue;
            }

            if (this.body.collidesWithAt(other.body, 1) && isState(0)) {

                if (type == 53 || type == 45) {
                    setMode(5);
                    playAnimation(2, false);
                    GameController.playCue((byte) 0, 184549969, false);
                    if (other.type == 17) {
                        other.setActive(true);
                    }
                } else {
                    setMode(5);
                    playAnimation(1, false);
                    GameController.playCue((byte) 0, 184549969, false);
                    // Any other actor except type 38 is set active, while types 53 and 45 set it
                    // only for type 17.
                    if (other.type != 38) {
                        other.setActive(true);
                    }
                }
            }
        }
    }

    // ============================================================
    //  updateStateMachine
    // ============================================================
    private void updateStateMachine() {
        Actor player;
        player = world.player;
        if (states[0] == 0) {
            if (states[2] == 2) {
                if (body.collidesWith(player.body)) {
                    if (states[1] == 0) {
                        playAnimation(0, false);
                    } else if (states[1] == 1) {
                        playAnimation(1, false);
                    } else {
                        playAnimation(2, false);
                    }
                    player.speedX = 0;
                    states[0] = 2;
                    return;
                }
            } else if (body.collidesWith(player.body) && player.active && player.states[16] == 0) {
                // The chase starts only if the player is active and states[16] is 0.
                world.startChase();
                Display2.currentBox.owner = null;
                states[0] = 1;
                return;
            }
        } else if (states[0] == 2) {
            if (!player.active) {
                player.speedX = 0;
                return;
            }
            if (player.states[16] == 1) {
                player.speedX = 0;
                if (player.type == 0) {
                    player.playAnimation(11, false);
                    playAnimation(0, false, 0);
                    player.states[16] = 0;
                    return;
                }

                player.playAnimation(10, false);
                playAnimation(2, false, 0);
                player.states[16] = 0;
                return;
            }
            if (player.active && player.states[16] == 0) {
                player.speedX = 0;
                if (player.type == 0) {
                    if (!player.isState(11)) {
                        states[0] = 3;
                        world.startChase();
                        // Taking ownership of the box here is undone in state 1 and when the chase
                        // starts from state 0.
                        Display2.currentBox.owner = this;
                    }
                } else if (!player.isState(10)) {
                    states[0] = 3;
                    world.startChase();
                    Display2.currentBox.owner = this;
                }
            }
        } else if (states[0] == 3) {
            // wait until the current box reaches its state 6, then release the pending event
            if (Display2.currentBox == null || Display2.currentBox.states[0] != 6) {
                return;
            } else {
                // The event is released and the reference cleared together, so later ticks cannot
                // release it twice.
                Display2.pendingEvent.state = 1;
                Display2.pendingEvent = null;
                states[0] = 4;
            }
        } else if (states[0] == 4) {
            if (Display2.pendingEvent != null) {
                Display2.pendingEvent.state = 1;
                Display2.pendingEvent = null;
                states[0] = 1;
                Display2.currentBox.states[0] = 5;
            }
        } else if (states[0] == 1) {
            Display2.currentBox.owner = null;
            setActive(true);
        }
    }

    // ============================================================
    //  updateMotion
    //
    //  states[1] is a countdown in ticks between animation steps.
    // ============================================================
    private void updateMotion(int deltaTicks) {
        Actor player;
        player = world.player;
        if (states[2] == 0) {
            if (isState(4)) {
                if (isAnimating()) {
                    if (states[1] > 0) {
                        states[1] -= deltaTicks;
                    } else {
                        queueAnimation(1, false);
                        mode = 3;
                    }
                }
            } else if (isState(1)) {
                if (isAnimating()) {
                    queueAnimation(2, true);
                    // The countdown before the next animation step is 1000 ticks here and 400
                    // after step 3.
                    states[1] = 1000;
                }
            } else if (isState(2)) {
                if (states[1] > 0) {
                    states[1] -= deltaTicks;
                } else {
                    playAnimation(3, false);
                    states[1] = 400;
                }
            } else if (isState(3) && isAnimating()) {
                if (states[1] > 0) {
                    states[1] -= deltaTicks;
                } else {
                    queueAnimation(1, false);
                }
            }
        } else if (isState(4)) {
            if (isAnimating()) {
                if (states[1] > 0) {
                    states[1] -= deltaTicks;
                } else {
                    queueAnimation(0, true);
                    mode = 3;
                }
            }
        }

        // collide with player
        if (player.body.collidesWithAt(this.body, 1)) {
            tryKnockback(this);
        }
    }

    // ============================================================
    //  updateDriving
    // ============================================================
    private void updateDriving(int deltaTicks) {
        Actor player;
        int i;

        player = world.player;
        // ---- enable / disable the scene effect while alive and in view ----
        if ((this.health > 0) && (states[0] != 10)
                && (Math.abs(posX >> 10) <= world.cameraX + world.viewWidth
                || states[2] == 0)) {
            Display2.sceneD.setEnabled(deltaTicks, true);
            Display2.sceneD.setEnabled(true);
        } else {
            Display2.sceneD.setEnabled(false);
        }
        // set to 1 when the states[1] countdown runs out this tick
        int expired;
        expired = 0;
        if (states[1] > 0) {
            states[1] -= deltaTicks;

            if (states[1] <= 0) {
                states[1] = 0;
                expired = 1;
            }
        }


        // ---- collision with the player: push the player out ----
        if (states[6] == 0 && this.body.collidesWith(player.body)) {
            if (player.posX >= this.posX) {
                player.posX = posX + ((body.getX() + body.getBoundsWidth() - player.body.getX() + 1) << 10);
            }
            else
                player.posX = posX + ((body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
            player.accel2 = 0;
            player.speedX = 0;

            if (states[0] == 5) {
                accel2 = 0;
                speedX = 0;
                states[0] = 4;
                states[1] = 800;
                queueAnimation(6, true);
            }
        }

        if (states[2] == 0) {
            switch (states[0]) {
                case 0:
                    if (isAnimating()) {
                        if (isState(1)) {
                            queueAnimation(2, true);
                            // Launch height scales with screen height: for a 320-pixel screen the
                            // term is 0, giving -480 << 10; for 240 it is (80 * 240 / 320) = 60,
                            // giving -420 << 10.
                            speedY = (-480 + ((320 - GameMain.screenHeight) * GameMain.screenHeight / 320)) << 10;
                            // Shift binds looser than +, so this is (cameraX + viewWidth / 2) <<
                            // 10, the view centre in the same fixed-point units as posX.
                            int worldCenterX = world.cameraX + (world.viewWidth >> 1) << 10;
                            int offsetX = posX - worldCenterX;
                            if (offsetX == 0) {
                                speedX = 0;
                            } else {
                                // flightTime comes out negative because speedY is upward, so
                                // speedX has the opposite sign to offsetX and the leap heads back
                                // toward the view centre.
                                int flightTime = speedY * 1000 / accel;
                                speedX = offsetX * 1000 / flightTime;
                            }
                            // These values are the dive target that the state-3 branch and the
                            // landing facing check read later.
                            states[4] = player.posX;
                            states[5] = posY;
                        } else if (isState(3)) {
                            accel = 384 << 11;
                            states[3] = player.posX;
                            // Parsed as ((states[4] - posX) >> 10) - body.getX(): the pixel
                            // distance to the x stored when the leap began.
                            int dx = (states[4] - posX >> 10) - body.getX();
                            int dy = states[5] - posY >> 10;
                            speedY = 300 << 11;
                            // Scaling speedX by dx / dy keeps the dive on a straight line to the
                            // stored target. For example, dx = 60 and dy = 120 give half of
                            // speedY.
                            speedX = dx * speedY / dy;
                            queueAnimation(4, true);
                            // While states[6] is 1, the push-out block above is skipped, so the
                            // player is not shoved during the dive.
                            states[6] = 1;
                        } else if (isState(5)) {
                            states[0] = 4;
                            queueAnimation(6, true);
                            states[1] = 800;
                        }
                        return;
                    } else {
                        if (player.body.collidesWithAt(body, 1)) {
                            tryKnockback(this);
                            resetState();
                            // origY is used as a -1 or +1 sign here, pushing the actor away from
                            // the view centre at 100 << 11.
                            if (posX > world.cameraX + (world.viewWidth >> 1) << 10) {
                                origY = -1;
                            } else {
                                origY = 1;
                            }
                            speedX = origY * 100 * 2048;
                            speedY = 0;
                            queueAnimation(25, true);
                        }
                        if (isState(2) && landingY < posY) {
                            accel = 0;
                            speedY = 0;
                            speedX = 0;
                            accelY2 = 0;
                            if (posX > states[4]) {
                                facing = 0;
                            } else {
                                facing = 1;
                            }
                            playAnimation(3, false);
                        }
                        if (active && (isState(4) || isState(25))) {
                            speedX = 0;
                            speedY = 0;
                            playAnimation(5, false);
                            states[6] = 0;
                        }
                    }
                    break;

                case 2:
                    if (isAnimating()) {
                        if (isState(8)) {
                            queueAnimation(9, true);
                            states[1] = 1000;
                        } else if (isState(10)) {
                            playAnimation(11, false);
                            states[3] = posX;
                            if (facing == 0) {
                                origY = -1;
                            } else {
                                origY = 1;
                            }
                            speedX = origY * Display2.identityD(500 * 1024);
                        } else if (isState(11)) {
                            speedX = 0;
                            accel2 = 0;
                            player.speedX = speedX;
                            if (player.isState(28)) {
                                if (player.health > 0) {
                                    player.queueAnimation(0, true);
                                    player.states[8] = 0;
                                } else {
                                    Actor.paused = true;
                                    player.queueAnimation(player.deathAnim, false);
                                }
                            }
                            queueAnimation(12, false);
                        } else if (isState(12)) {
                            states[0] = 4;
                            queueAnimation(6, true);
                            states[1] = 800;
                        }
                    }
                    if (expired != 0 && isState(9)) {
                        playAnimation(10, false);
                    }
                    if (player.body.collidesWithAt(body, 1)) {
                        if (isState(10)) {
                            tryKnockback(this);
                        } else if (isState(11) && !player.isState(28)) {
                            // Each hit costs the player 3 health. The states[15] guard lets the
                            // death animation start only once.
                            player.health -= 3;
                            if (player.health <= 0) {
                                Actor.paused = true;
                                if (player.states[15] <= 0) {
                                    player.states[15] = 20;
                                    player.playAnimation(19, false);
                                }
                            }

                            resetState();
                            Actor victim = player;
                            victim.playAnimation(28, false);
                            if (victim.states[16] == 0 && victim.states[8] != 13) {
                                victim.states[8] = 8;
                            }
                            victim.states[11] = 1;
                            victim.states[9] = victim.states[10];
                            victim.speedX = speedX;
                        }
                    }
                    break;

                case 3:
                    if (isState(1)) {
                        if (isAnimating()) {
                            if (posX < player.posX) {
                                origY = -1;
                            } else {
                                origY = 1;
                            }
                            queueAnimation(2, false);
                            // Parsed as (origY * 450) << 10, a signed horizontal speed.
                            speedX = origY * 450 << 10;
                            speedY = -160 << 10;
                        }
                    } else if (isState(2) && active) {
                        speedX = 0;
                        queueAnimation(8, false);
                        states[0] = 2;
                    }
                    break;

                case 4:
                    facing = 1;
                    if (posX > player.posX) {
                        facing = 0;
                    }
                    if (expired != 0) {
                        // pick the next action at random
                        int roll = RandomUtil.randomInRange(0, 100);
                        if (roll <= 10) {
                            states[0] = 5;
                            states[1] = 1000;
                            queueAnimation(0, true);
                            speedX = (60 << 11);
                            if (facing == 0) {
                                speedX = -(60 << 11);
                            }
                        } else if (roll <= 30) {
                            states[0] = 6;
                            states[1] = 1000;
                            queueAnimation(14, false);
                            speedX = (-100 << 11);
                            if (facing == 0) {
                                speedX = (100 << 11);
                            }
                        } else if (roll <= 40) {
                            states[0] = 4;
                            states[1] = 800;
                        } else if (roll <= 70) {
                            // Both bounds are shifted to fixed point after the addition. Within
                            // one body width of either world edge, the jump is replaced by state 2
                            // so the actor does not leave the bounds.
                            if (posX < world.boundLeft + body.getBoundsWidth() << 10
                                    || posX > world.boundLeft + world.boundWidth - body.getBoundsWidth() << 10) {
                                speedX = 0;
                                queueAnimation(8, false);
                                states[0] = 2;
                            } else {
                                states[0] = 3;
                                queueAnimation(1, false);
                            }
                        } else {
                            states[0] = 0;
                            queueAnimation(1, false);
                        }
                        return;
                    } else {
                        if (isAnimating() && isState(13)) {
                            queueAnimation(6, true);
                        }
                        // states[7] latches to 1, so the switch into phase 1 happens at most once,
                        // the first time health drops below 3500.
                        if (checkCollisions() && states[7] == 0 && health < 3500) {
                            states[7] = 1;
                            states[2] = 1;
                            states[4] = -1;
                            direction = 0;
                            accel = 0;
                            speedY = 0;
                            accelY2 = 0;
                            states[0] = 3;
                            facing = 1;
                            world.soundOn = false;
                            queueAnimation(18, false);
                            return;
                        } else if (body.collidesWithAt(player.body, 1)) {
                            setQueued(true);
                            resolveAttack(player);
                            onKilled(player, this);
                            speedX = 0;
                            if (states[7] == 0 && health < 3500) {
                                states[7] = 1;
                                states[2] = 1;
                                states[4] = -1;
                                direction = 0;
                                accel = 0;
                                speedY = 0;
                                accelY2 = 0;
                                states[0] = 3;
                                facing = 1;
                                world.soundOn = false;
                                queueAnimation(18, false);
                                return;
                            }
                        }
                    }
                    break;
                case 5:
                    if (origX == posX) {
                        speedX = 0;
                        accel2 = 0;
                        states[0] = 4;
                        states[1] = 800;
                    }
                    break;
                case 6:
                    if (origX == posX || isAnimating()) {
                        speedX = 0;
                        accel2 = 0;
                        states[0] = 4;
                        states[1] = 800;
                        queueAnimation(6, true);
                    }
                    break;
            }
            // Checked after the switch on every phase-0 tick. The 3000-tick countdown set here is
            // read by the states[2] == 2 branch.
            if (health <= 0) {
                states[2] = 2;
                states[1] = 3000;
                queueAnimation(24, false);
                world.soundOn = false;
            }
        }

        else if (states[2] == 1) {
            accel = 0;

            switch (states[0]) {
                case 3:
                    if (isAnimating() && isState(18)) {
                        speedX = 200 << 10;
                        queueAnimation(20, true);
                        // Bounds start two columns past the column at the camera's left edge,
                        // which keeps the scroll from moving back.
                        int firstColumn = world.cameraX / world.tileWidth;
                        world.setBounds(firstColumn + 2, 0, world.mapCols, world.mapRows);
                        states[6] = 1;
                    }
                    // rearX is the body's trailing edge. Only once it is past the right edge of
                    // the view is the actor moved onto the anchor entity.
                    int rearX = posX - (body.getBoundsWidth() << 10);
                    if (rearX > world.cameraX + world.viewWidth << 10) {
                        Actor anchor = world.findEntityByCode(states[8]);
                        posX = anchor.posX;

                        facing = 0;
                        direction = 7;
                        accel = 0;
                        speedX = 0;
                        states[0] = 9;
                        states[1] = 1;
                        states[6] = 0;
                        queueAnimation(15, true);
                        player.states[6] = 0;
                        world.soundOn = true;
                        world.cameraSettled = true;
                        world.focus = player;
                        world.routeStart = -1;
                        world.routeEnd = -1;
                    }
                    break;

                case 4:
                    if (player.active && player.posY != posY && health == 10000) {
                        // Aligns the bottom of this body with the bottom of the player's body.
                        posY = player.posY + (player.body.getY() + player.body.getBoundsHeight() - body.getY() - body.getBoundsHeight() << 10);
                    }
                    if (isState(17)) {
                        if (isAnimating()) {
                            queueAnimation(6, true);
                            states[2] = 0;
                            states[1] = 800;
                            direction = 7;
                            accel = 384 << 11;
                            world.soundOn = true;
                            world.cameraSettled = false;
                            world.routeStart = world.cameraX;
                            world.routeEnd = player.posY >> 10;
                            world.focus = null;
                        }
                        return;
                    }
                    int distance = Math.abs(player.posX - posX) >> 10;
                    // Triggers within two thirds of the view width, for example 160 pixels for a
                    // 240-pixel view.
                    if (distance < (world.viewWidth << 1) / 3) {
                        int playerX = player.posX >> 10;
                        // Bounds run from two columns left of the player and span one view width
                        // of columns.
                        int startColumn = playerX / world.tileWidth - 2;
                        int endColumn = startColumn + world.viewWidth / world.tileWidth;
                        world.setBounds(startColumn, 0, endColumn, world.backMapRows);
                        queueAnimation(17, false);
                        world.soundOn = false;
                        if (player.states[16] == 1) {
                            player.playAnimation(11, false);
                            player.states[16] = 0;
                            // The effect is that states[16] ends up exactly 2.
                            player.states[16] |= 2;
                            player.speedX = 0;
                            player.accel2 = 0;
                            player.accelY = 0;
                        }
                        player.states[6] = 1;
                    }
                    break;

                case 9:
                    distance = Math.abs(player.posX - posX) >> 10;
                    // Comparing against viewWidth << 1 switches to state 4 once the player is
                    // within two view widths.
                    if (distance < world.viewWidth << 1) {
                        states[0] = 4;
                    }
                    // Each time the countdown runs out, one actor is spawned at the right edge of
                    // the view. Setting states[1] to 2000 re-arms the countdown for the next
                    // spawn.
                    if (expired != 0) {
                        Actor spawned = Display2.createEntity(48, 68, world.cameraX + world.viewWidth, posY >> 10, 40);

                        if (states[7] == 1) {
                            spawned.states[2] = 1;
                        } else {
                            spawned.states[2] = 0;
                        }
                        spawned.queueAnimation(1, true);
                        int spawnY = posY;
                        spawned.setPosition(world.cameraX + world.viewWidth << 10, spawnY);
                        spawned.body.setVisible(true);
                        world.addToFrame(spawned);
                        states[1] = 2000;
                    }
                    break;
            }
        }

        else if (states[2] == 2) {
            // The countdown keeps running below zero. The event is released on the first tick the
            // animation check passes after it has run out, and clearing pendingEvent stops a
            // second release.
            states[1] -= deltaTicks;
            if (isAnimating()) {
                if (states[1] <= 0 && Display2.pendingEvent != null) {
                    Display2.pendingEvent.state = 1;
                    Display2.pendingEvent = null;
                }
            }
        }
    }

    private void updateKeyboardInput() {
        Actor player = world.player;

        // Parsed as paused || (type 2 && states[8] == 12 && !active). Either way the actor is
        // hidden and the controller is parked in state 2.
        if (Actor.paused || player.type == 2 && player.states[8] == 12 && !player.active) {
            states[0] = 2;
            Display2.shakeMode = 2;
            body.setVisible(false);

            if (player.states[8] == 12) {
                player.states[8] = 0;
            }
            return;
        }

        // ---- state 0: player-controlled movement ----
        if (states[0] == 0) {
            speedY = 0;
            speedX = 0;
            accel2 = 0;
            accelY2 = 0;
            player.speedX = 0;
            player.accel2 = 0;
            player.speedY = 0;
            player.accelY2 = 0;
            player.states[8] = 12;

            // Only the first held key in this chain is applied, so a held cardinal direction wins
            // over any diagonal.
            if (EventHandler.isHeld(64)) {
                speedX = -160 << 10;
            } else if (EventHandler.isHeld(32)) {
                speedX = 160 << 10;
            } else if (EventHandler.isHeld(256)) {
                speedY = -160 << 10;
            } else if (EventHandler.isHeld(128)) {
                speedY = 160 << 10;
            } else if (EventHandler.isHeld(0x80000)) {
                speedX = -160 << 10;
                speedY = -160 << 10;
            } else if (EventHandler.isHeld(0x20000)) {
                speedX = 160 << 10;
                speedY = -160 << 10;
            } else if (EventHandler.isHeld(0x2000)) {
                speedX = -160 << 10;
                speedY = 160 << 10;
            } else if (EventHandler.isHeld(0x800)) {
                speedX = 160 << 10;
                speedY = 160 << 10;
            } else if (EventHandler.wasPressed(16)) {
                EventHandler.clearKey(-1);
                states[0] = 1;
                playAnimation(1, false);
                // Each shot costs states[45] from states[19], which is floored at 0.
                player.states[19] -= player.states[45];

                if (player.states[19] < 0) {
                    player.states[19] = 0;
                }
                GameController.playCue((byte) 0, 0, false);
            } else if (EventHandler.wasPressed(0x100000) && player.type == 2 && player.states[8] != 13) {
                states[0] = 2;
                Display2.shakeMode = 2;
                body.setVisible(false);

                playAnimation(0, true);
                player.states[8] = 0;
                return;
            }
            // keep the position inside the visible area
            int pixelX = posX >> 10;
            int pixelY = posY >> 10;

            if (pixelX < world.cameraX) {
                posX = world.cameraX << 10;
                speedX = 0;
            }
            if (pixelX > world.cameraX + world.viewWidth) {
                posX = world.cameraX + world.viewWidth << 10;
                speedX = 0;
            }
            if (pixelY < world.cameraY + Display2.shakeX - (body.getBoundsHeight() >> 1)) {
                posY = world.cameraY + Display2.shakeX - (body.getBoundsHeight() >> 1) << 10;
                speedY = 0;
            }
            if (pixelY > (world.cameraY + world.viewHeight) - (body.getBoundsHeight() >> 1) - Display2.shakeX) {
                posY = (world.cameraY + world.viewHeight) - (body.getBoundsHeight() >> 1) - Display2.shakeX << 10;
                speedY = 0;
            }
            setPosition(posX, posY);
        }

        if (states[0] == 1) {
            if (isAnimating()) {
                states[0] = 2;
                Display2.shakeMode = 2;
                body.setVisible(false);

                if (player.states[8] != 13) {
                    player.states[8] = 0;
                }
                playAnimation(0, true);
            }
        }
        else if (states[0] == 2) {
            // Re-entry needs a fresh press, a type-2 player that is active, in state 2 with
            // states[8] at 0, and either states[19] or states[44] above zero.
            if (EventHandler.wasPressed(0x100000) && player.type == 2 && player.states[8] == 0 && player.isState(2) && (player.states[19] > 0 || player.states[44] > 0) && player.active) {
                world.addToFrame(this);
                states[0] = 0;
                Display2.fadeActive = true;
                Display2.shakeMode = 1;
                body.setVisible(true);

                player.states[8] = 12;
                player.playAnimation(2, true);
                // focusX and focusY are pixels and are shifted into fixed point here.
                setPosition(world.focusX << 10, world.focusY << 10);
            } else {
                body.setVisible(false);

                // While hidden, the actor tracks the player so it reappears from there.
                setPosition(player.posX, player.posY);
            }
        }
    }
}
