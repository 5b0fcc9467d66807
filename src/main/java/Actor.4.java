public final class Actor {

    // Static reference to the game world
    public static Display2 world;

    // Actor type identifier
    public int type;

    // Current animation sprite
    public Sprite body;

    // 0 = left, 1 = right
    public int facing;

    private int pace = 1;

    public int mode;

    public int tileHeight;

    public boolean active = true;

    private boolean blocked;

    // X position (fixed-point << 10)
    public int posX;

    // Y position (fixed-point << 10)
    public int posY;

    private int anchorX;

    private int targetY;

    // Horizontal speed
    public int speedX;

    // Vertical speed
    public int speedY;

    public int accel = 0;

    public int accel2;

    public int accelY;

    /**
     * 0x64000 is 400 px in fixed point (1 px = 1024).
     */
    private int maxSpeed = 0x64000;

    public int available;

    private int[] animIds;

    public int[] amounts;

    // Animation played when this actor is destroyed
    private int deathAnim;

    public int[] collisionBounds;

    public int health;

    private static boolean paused;

    private static int baseDelay = 200;

    // Upper limit for the player's health when picking up health items
    private static int baseRadius;

    // State variables
    public int[] stateVars;

    public static boolean autoFire;

    private static boolean chargeActive;

    // Linked actor
    public Actor owner;

    private int storedValue;

    private int storedCount;

    private void update2(int deltaTime) {
        Actor player;
        // Player types 0 and 2 are reactivated once when stateVars[43] is 1. The flag is cleared
        // after their update so it applies to one tick only.
        if (this.type == 0) {
            if (this.stateVars[43] == 1)
                this.active = true;
            this.updatePlayer(deltaTime);
            this.stateVars[43] = 0;
            return;
        }

        if (this.type == 2) {
            if (this.stateVars[43] == 1)
                this.active = true;
            this.update3(deltaTime);
            this.stateVars[43] = 0;
            // stateVars[39] is cleared after each update of a type 2 player, so the flag set by
            // type 59 actors lasts one tick.
            this.stateVars[39] = 0;
            return;
        }

        if (this.type == 1) {
            this.updateChase(deltaTime);
            return;
        }

        if (this.type == 3) {
            this.think(deltaTime);
            return;
        }

        if (this.type == 67) {
            this.updateAttack2(deltaTime);
            return;
        }

        if (this.type == 4) {
            player = world.player;
            if (this.stateVars[0] == 0) {
                // This triggers only once, moving stateVars[0] from 0 to 1. The player is stopped
                // and put in stateVars[8] = 2. The animation depends on player type and
                // stateVars[16].
                if (this.body.collidesWith(player.body)) {
                    if (player.active) {
                        GameController.playCue((byte) 0, 0, false);
                        this.stateVars[0] = 1;
                        this.queueAnimation(1, false);
                        player.speedX = 0;
                        player.accel2 = 0;

                        if (player.type == 2) {
                            if (!autoFire) {
                                if (player.stateVars[16] == 0)
                                    player.playAnimation(2, true);
                                else
                                    player.playAnimation(12, true);
                            } else {
                                // autoFire is consumed by this contact.
                                autoFire = false;
                                player.playAnimation(12, true);
                            }
                        } else {
                            if (player.stateVars[16] == 0)
                                player.playAnimation(0, true);
                            else
                                player.playAnimation(13, true);
                        }

                        player.stateVars[8] = 2;
                        return;
                    }
                }
            } else {
                if (this.isAnimating()) {
                    // The pending event gets mode 1 and is cleared so it is handed over only once.
                    if (Display2.pendingEvent != null) {
                        Display2.pendingEvent.mode = 1;
                        Display2.pendingEvent = null;
                    }
                    this.setActive(true);
                }
                return;
            }
            return;
        }

        if (this.type == 6) {
            player = world.player;
            int dx = player.posX - this.posX;
            // This is the fixed-point position difference plus a pixel offset shifted by 10. It
            // measures from this actor's box bottom to the middle of the player's box.
            int deltaY = player.posY - this.posY + ((player.body.getY() + (player.body.getBoundsHeight() >> 1)
                    - this.body.getY() - this.body.getBoundsHeight()) << 10);
            // Shifts apply left to right: (384 << 10) >> 2 = 98304, which is 96 px in fixed point.
            int trackRangeX = 384 << 10 >> 2;
            int trackRangeY = 384 << 10 >> 2;

            if (this.isState(3)) {
                if (this.isAnimating())
                    this.setActive(true);
                return;
            }

            // A grab needs a non-charging, idle, active player overlapping this actor and holding
            // key 16, with paused false.
            if (!paused && player.stateVars[16] == 0 && player.body.collidesWith(this.body)
                    && player.stateVars[8] == 0 && player.active && EventHandler.isPressed(16)) {
                player.queueAnimation(5, false);
                player.speedX = 0;
                player.speedY = 0;
                player.accel2 = 0;
                player.stateVars[8] = 3;
                this.queueAction(0, true, 0);
                return;
            }

            // On a hit the actor is pushed in the player's facing direction at 0x28000 (160 px)
            // and drifts in state 5 for 600 ms.
            if (this.body.collidesWithAt(player.body, 1)) {
                if (player.facing == 0)
                    this.speedX = -0x28000;
                else
                    this.speedX = 0x28000;
                this.stateVars[0] = 5;
                this.speedY = 0;
                this.stateVars[1] = 600;
                this.spawnBetween(player, this);
                return;
            }

            if (this.isState(2)) {
                if (player.body.collidesWithAt(this.body, 1))
                    this.tryKnockback(this);
                if (this.isAnimating())
                    this.setActive(true);
                return;
            }

            // In state 0 the actor waits for stateVars[1] ms, then tracks within 96 px on both
            // axes. State 3 moves toward the player for up to 3000 ms or until contact. State 4
            // pauses 600 ms and state 1 waits 200 ms before attacking.
            if (this.stateVars[0] == 0) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] >= 0) {
                    return;
                }
                if (Math.abs(deltaY) >= trackRangeY || Math.abs(dx) >= trackRangeX) {
                    return;
                }

                this.stateVars[0] = 3;

                // Compute velocity toward player
                if (Math.abs(dx) < 0x1000 && Math.abs(deltaY) < 0x1000) {
                    this.stateVars[3] = 0;
                    this.stateVars[2] = 0;
                } else if (Math.abs(deltaY) < 0x1000) {
                    this.stateVars[3] = 0;
                    this.stateVars[2] = (Math.abs(dx) / dx) * 0x14000;
                } else if (Math.abs(dx) < 0x1000) {
                    this.stateVars[2] = 0;
                    this.stateVars[3] = (Math.abs(deltaY) / deltaY) * 0x14000;
                } else {
                    int signX = Math.abs(dx) / dx;
                    int signY = Math.abs(deltaY) / deltaY;
                    this.stateVars[2] = signX * 0x14000;
                    // The vertical speed keeps the dy:dx ratio against a horizontal speed of 80 px
                    // (0x14000). For example dx = 100 px and dy = 50 px gives 51200 * 80 / 102400
                    // = 40, so 40 << 10. The range check above keeps |deltaY| below 98304, so the
                    // product stays under about 7.9 million and cannot overflow.
                    this.stateVars[3] = (Math.abs(deltaY) * 0x50 / Math.abs(dx)) << 10;
                    this.stateVars[3] *= signY;

                    // This shrinks both components by 1/8 until their summed magnitude is at most
                    // 0x1E000 (120 px). A steep approach (dy much larger than dx) can start far
                    // above that. Each pass loses at least one unit while the sum is that large,
                    // so the loop ends.
                    while (Math.abs(this.stateVars[2]) + Math.abs(this.stateVars[3]) > 0x1E000) {
                        this.stateVars[2] -= this.stateVars[2] >> 3;
                        this.stateVars[3] -= this.stateVars[3] >> 3;
                    }
                }

                this.speedX = this.stateVars[2];
                this.speedY = this.stateVars[3];
                this.stateVars[0] = 3;
                this.stateVars[1] = 3000;
                return;
            } else if (this.stateVars[0] == 3) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] > 0 && !this.body.collidesWith(player.body)) {
                    return;
                }
                this.stateVars[0] = 4;
                this.stateVars[1] = 600;
                this.speedX = 0;
                this.speedY = 0;
                this.playAnimation(1, true);
                return;
            } else if (this.stateVars[0] == 4) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] >= 0) {
                    return;
                }
                this.stateVars[0] = 1;
                this.stateVars[1] = 200;
                return;
            } else if (this.stateVars[0] == 1) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] >= 0) {
                    return;
                }
                this.setMode(5);
                this.playAnimation(2, false);
                GameController.playCue((byte) 0, 184549969, false);
                return;
            } else if (this.stateVars[0] == 5) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] < 0) {
                    this.speedX = 0;
                    this.playAnimation(2, false);
                    GameController.playCue((byte) 0, 184549969, false);
                    return;
                }
                return;
            }
            return;
        }

        if (this.type == 8) {
            this.updateAI();
            return;
        }

        if (this.type == 9) {
            this.tickWait(deltaTime);
            return;
        }

        if (this.type == 12) {
            this.updateAttack(deltaTime);
            return;
        }

        if (this.type == 14) {
            this.patrol(deltaTime);
            return;

        } else if (this.type == 53) {
            this.reactToOthers();
            return;

        } else if (this.type == 17) {
            this.updateBehavior();
            return;

        } else if (this.type == 19 || this.type == 61) {
            this.resolveCollision();
            return;

        } else if (this.type == 22) {
            this.updatePatrol(deltaTime);
            return;

        } else if (this.type == 24) {
            this.updateIdleState();
            return;

        } else if (this.type == 25) {
            this.resolveAction(deltaTime);
            return;

        } else if (this.type == 27 || this.type == 50 || this.type == 54) {
            this.updateStand();
            return;

        } else if (this.type == 28 || this.type == 51 || this.type == 55) {
            this.updateGuard(deltaTime);
            return;

        } else if (this.type == 30 || this.type == 31 || this.type == 62) {
            this.tryAggro();
            return;

        } else if (this.type == 35) {
            this.updateBehavior2(deltaTime);
            return;

        } else if (this.type == 36) {
            this.updatePursuit();
            return;

        } else if (this.type == 37) {
            this.updateWaiting(deltaTime);
            return;

        } else if (this.type == 38) {
            this.updateKeyboardInput();
            return;

        } else if (this.type == 40) {
            Actor actor = this;
            if (actor.isState(2)) {
                if (actor.isAnimating())
                    actor.setActive(true);
                return;
            }

            if (actor.stateVars[0] == 0) {
                boolean landed = false;
                // The actor falls until checkCollisions reports contact, then plays animation 1
                // with gravity 0xC0000.
                if (actor.checkCollisions())
                    landed = true;
                if (landed) {
                    actor.playAnimation(1, false);
                    actor.stateVars[0] = 1;
                    actor.accel = 0xC0000;
                }
                return;
            } else if (actor.stateVars[0] == 1) {
                if (actor.active) {
                    actor.stateVars[0] = 2;
                    actor.playAnimation(0, true);
                }
                return;
            } else if (actor.stateVars[0] == 2) {
                actor.setActive(true);
                return;
            }
            return;

        } else if (this.type == 41) {
            this.updateType41(deltaTime);
            return;

        } else if (this.type == 42) {
            this.updateMotion(deltaTime);
            return;

        } else if (this.type == 39) {
            Actor actor = this;
            if (actor.isAnimating()) {
                // The sprite is hidden once the animation ends, before the actor is deactivated.
                actor.body.setVisible(false);
                actor.setActive(true);
            }
            return;

        } else if (this.type == 43) {
            this.updateStateMachine();
            return;

        } else if (this.type == 44) {
            Actor actor = this;
            Actor player2 = world.player;
            if (actor.isAnimating()) {
                actor.setActive(true);
            } else if (actor.isState(0)) {
                if (actor.body.collidesWith(player2.body)) {
                    actor.queueAnimation(1, false);
                    // Damage repeats every tick of overlap in state 0 unless chargeActive is set.
                    if (!chargeActive)
                        player2.health--;
                }
            }
            return;

        } else if (this.type == 45) {
            this.updateTraffic();
            return;

        } else if (this.type == 46) {
            this.checkPlayerContact();
            return;

        } else if (this.type == 47) {
            this.linkToPartner();
            return;

        } else if (this.type == 48) {
            this.updateFloat(deltaTime);
            return;

        } else if (this.type == 49) {
            this.updateTimed(deltaTime);
            return;

        } else if (this.type == 52) {
            this.updateIdle();
            return;

        } else if (this.type == 56) {
            this.updateBehavior(deltaTime);
            return;

        } else if (this.type == 57) {
            this.tryPounce();
            return;

        } else if (this.type == 58) {
            this.updateApproach();
            return;

        } else if (this.type == 59) {
            this.updateDriving(deltaTime);
            return;

        } else if (this.type == 64) {
            this.updateSpawn(deltaTime);
            return;

        } else if (this.type == 68) {
            this.updateBounce(deltaTime);
            return;

        } else if (this.type == 69) {
            this.updateEffect(deltaTime);
            return;
        }
    }

    private void updateBounce(int deltaTime) {
        Actor player = world.player;

        if (this.stateVars[0] == 0) {
            // Follow camera
            this.setPosition(world.cameraX + world.viewWidth << 10, this.posY);

            boolean triggered = false;
            // The timer fires only on the tick it crosses zero. If it starts at 0, the actor never
            // launches.
            if (this.stateVars[1] > 0) {
                this.stateVars[1] -= deltaTime;
                if (this.stateVars[1] <= 0) {
                    this.stateVars[1] = 0;
                    triggered = true;
                }
            }

            if (triggered) {
                this.queueAnimation(0, true);
                this.stateVars[0] = 1;
                this.speedX = -0x32000;
            }
        } else if (this.stateVars[0] == 1) {
            // Bit 2 of player.stateVars[16] makes the player immune to this hit.
            if ((player.stateVars[16] & 2) == 0 && player.body.collidesWithAt(this.body, 1)) {
                tryKnockback(this);
                this.setActive(true);
            }
        }
    }

    private void resolveAction(int deltaTime) {
        Actor player = world.player;

        // stateVars[2] == 1 marks the pickup as taken. It only waits for its animation to end
        // before leaving.
        if (this.stateVars[2] == 1) {
            if (this.isAnimating()) {
                // A kind 3 pickup spawned by a type 64 actor sets its owner to state 2, which
                // starts the owner's countdown.
                if (this.stateVars[0] == 3 && this.owner != null && this.owner.type == 64) {
                    this.owner.stateVars[0] = 2;
                }
                this.setActive(true);
            }
        } else if (this.stateVars[3] > 0) {
            this.stateVars[3] -= deltaTime;
        } else {
            // After the stateVars[3] delay the pickup stops all motion and can be collected.
            this.maxSpeed = 0;
            this.speedY = 0;
            this.accel = 0;

            if (this.body.collidesWith(player.body)) {
                // stateVars[0] selects the pickup kind. Kinds 0 to 4 map to animations 3, 1, 5, 7
                // and 10. Kind 2 plays no cue.
                int queueType = -1;

                if (this.stateVars[0] == 0) {
                    queueType = 3;
                    GameController.playCue((byte) 0, 184549876, false);
                } else if (this.stateVars[0] == 1) {
                    queueType = 1;
                    GameController.playCue((byte) 0, 184549876, false);
                } else if (this.stateVars[0] == 2) {
                    queueType = 5;
                } else if (this.stateVars[0] == 3) {
                    GameController.playCue((byte) 0, 184549876, false);
                    queueType = 7;
                } else if (this.stateVars[0] == 4) {
                    GameController.playCue((byte) 0, 184549876, false);
                    queueType = 10;
                }

                this.queueAnimation(queueType, false);

                switch (this.stateVars[0]) {
                    case 0:
                        // Health is capped at baseRadius. For example 90 + 20 with a cap of 100
                        // gives 100.
                        world.player.health = world.player.health + this.stateVars[1] > baseRadius
                                ? baseRadius
                                : world.player.health + this.stateVars[1];
                        break;
                    case 1:
                        world.player.stateVars[19] = world.player.stateVars[19] + this.stateVars[1] > world.player.stateVars[20]
                                ? world.player.stateVars[20]
                                : world.player.stateVars[19] + this.stateVars[1];
                        break;
                    case 2:
                        Display2.flashCount++;
                        break;
                    case 3:
                        world.player.stateVars[19] = world.player.stateVars[20];
                        break;
                    case 4:
                        // stateVars[30] is capped at 700.
                        world.player.stateVars[30] = world.player.stateVars[30] + this.stateVars[1] > 700
                                ? 700
                                : world.player.stateVars[30] + this.stateVars[1];
                        break;
                }

                this.stateVars[2] = 1;
            }
        }
    }

    private void updateSpawn(int deltaTime) {
        Actor player = world.player;

        if (this.isState(1)) {
            if (this.isAnimating()) {
                // createEntityAt takes pixels, hence the >> 10. The spawned type 25 is a kind 3
                // pickup launched upward at -0x28000 with gravity 0xC0000.
                Actor projectile = Display2.createEntityAt(Display2.sceneA, 25, this.posX >> 10, this.posY >> 10);
                this.stateVars[0] = 3;
                projectile.queueAnimation(6, true);
                projectile.stateVars[0] = 3;
                projectile.stateVars[1] = 0;
                projectile.stateVars[2] = 0;
                projectile.body.setVisible(true);
                projectile.available = 7;
                projectile.speedY = -0x28000;
                projectile.accel = 0xC0000;

                world.addToFrame(projectile);

                this.queueAnimation(2, false);
                // The owner link lets the pickup report back when collected (see resolveAction).
                projectile.owner = this;

                this.stateVars[1] = 8000;
                this.stateVars[0] = 1;
            }
        } else if (this.isState(2)) {
            if (this.stateVars[1] > 0) {
                this.stateVars[1] -= deltaTime;
            } else {
                this.stateVars[0] = 2;
            }
        } else if (this.isState(3)) {
            if (this.isAnimating()) {
                this.queueAnimation(0, false);
                this.stateVars[0] = 0;
            }
        } else if (this.stateVars[0] == 0) {
            if (this.body.collidesWithAt(player.body, 1)) {
                this.queueAnimation(1, false);
            }

            // Interaction requires an idle player (stateVars[8] == 0), an active player and
            // world.soundOn.
            if (player.stateVars[8] != 0 || !player.active || !world.soundOn) {
                return;
            }

            if (EventHandler.isPressed(16810000) && this.body.collidesWith(player.body)) {
                // Both counters are cleared so the same press does not trigger anything further.
                EventHandler.pressCount = 0;
                EventHandler.holdCount = 0;

                if (player.type == 0) {
                    if (player.isState(0) || player.isState(1)) {
                        Actor.setQueued(false);
                        Actor.resetState();
                        player.stateVars[8] = 2;
                        player.speedX = 0;
                        player.accel2 = 0;
                        player.playAnimation(20, false);
                        this.queueAction(0, true, 0);
                    }
                } else if (player.isState(2) || player.isState(0)) {
                    Actor.setQueued(false);
                    Actor.resetState();
                    player.stateVars[8] = 2;
                    player.speedX = 0;
                    player.accel2 = 0;
                    player.playAnimation(24, false);
                    this.queueAction(2, true, 0);
                }
            }
        }

        // The 8000 ms countdown set at spawn runs only once stateVars[0] is 2, which the collected
        // pickup sets.
        if (this.stateVars[0] == 2) {
            if (this.stateVars[1] > 0) {
                this.stateVars[1] -= deltaTime;
            } else {
                this.queueAnimation(3, false);
            }
        }
    }

    private void updateDriving(int deltaTime) {
        Actor player = world.player;

        boolean timerFired = false;
        // timerFired is true for one tick only, when stateVars[1] reaches zero. Once stateVars[1]
        // holds 0, it stays false until something reloads the timer.
        if (this.stateVars[1] > 0) {
            this.stateVars[1] -= deltaTime;
            if (this.stateVars[1] <= 0) {
                this.stateVars[1] = 0;
                timerFired = true;
            }
        }

        if (this.isState(6)) {
            if (this.isAnimating()) {
                this.setActive(true);
            }
            return;
        }
        if (this.isState(5)) {
            if (this.isAnimating()) {
                this.setMode(5);
                this.queueAnimation(6, false);
                GameController.playCue((byte) 0, 184549969, false);
            }
            return;
        }

        boolean touchingPlayer = false;
        if (this.body.collidesWith(player.body)) {
            touchingPlayer = true;
        }

        int halfHeight = (player.body.getBoundsHeight()) >> 1;
        int rangeY = halfHeight << 10;

        // Flag the player when it is close and facing this actor
        if (this.health > 0) {
            if (player.type == 0) {
                int distX = player.posX - this.posX;
                // Both sides are in pixels against a range of 3 tiles. The player must also face
                // this actor: facing left while to its right, or facing right while to its left.
                if (Math.abs(distX >> 10) < world.tileWidth * 3
                        && Math.abs(player.posY - this.posY) < rangeY
                        && (player.facing == 0 && player.posX > this.posX
                        || player.facing == 1 && player.posX < this.posX)) {
                    player.stateVars[39] = 1;
                }
            } else if ((Math.abs((player.posX - this.posX) >> 10) < world.tileWidth * 5 / 2
                    && Math.abs(player.posY - this.posY) < rangeY
                    || !this.active)
                    && (player.facing == 0 && player.posX > this.posX
                    || player.facing == 1 && player.posX < this.posX)) {
                player.stateVars[39] = 1;
            }
        }

        // Collision with player
        if (touchingPlayer) {
            // The player is placed one pixel outside this actor's box on whichever side it stands,
            // and horizontal motion is zeroed.
            if (player.stateVars[16] == 0) {
                if (player.posX >= this.posX) {
                    player.posX = this.posX + ((this.body.getX() + this.body.getBoundsWidth() - player.body.getX() + 1) << 10);
                } else {
                    player.posX = this.posX + ((this.body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1) << 10);
                }
                player.accel2 = 0;
                player.speedX = 0;
            } else if (player.stateVars[16] == 1) {
                // A type 0 player moving toward this actor faster than 0x19000 (100 px) kills it
                // outright, provided stateVars[19] or stateVars[44] is positive. That costs
                // stateVars[45] from stateVars[19], floored at 0.
                if (player.type == 0 && Math.abs(player.speedX) > 0x19000
                        && (player.stateVars[19] > 0 || player.stateVars[44] > 0)
                        && (player.speedX > 0 && this.posX > player.posX
                        || player.speedX < 0 && this.posX < player.posX)) {
                    this.health = 0;
                    player.stateVars[19] -= player.stateVars[45];
                    if (player.stateVars[19] < 0) {
                        player.stateVars[19] = 0;
                    }
                    // The value -1 matches none of the state branches below, so the actor only
                    // plays its death animation.
                    this.stateVars[0] = -1;
                    this.playAnimation(this.deathAnim, false);
                    return;
                } else {
                    if (player.posX > this.posX) {
                        player.posX = this.posX + ((this.body.getX() + this.body.getBoundsWidth() - player.body.getX() + 1) << 10);
                    } else {
                        player.posX = this.posX + ((this.body.getX() - player.body.getX() - player.body.getBoundsWidth()) << 10) - 1;
                    }
                    player.speedX = 0;
                    player.accel2 = 0;
                }
            }
            // posX was written directly above, so it is re-applied through setPosition.
            player.setPosition(player.posX, player.posY);
        }

        if (this.posY > this.targetY && this.active) {
            this.speedX = 0;
        }

        boolean collided = false;
        if (this.checkCollisions()) {
            collided = true;
        }

        // During states 2 and 3 a hit lands only if player.stateVars[44] > 1, player.stateVars[40]
        // > 1, or Display2.frozen is 0.
        if (this.body.collidesWithAt(player.body, 1)
                && (player.stateVars[44] > 1
                || (this.stateVars[0] != 2 && this.stateVars[0] != 3)
                || player.stateVars[40] > 1
                || Display2.frozen == 0)) {

            Actor.setQueued(true);
            int attackType = this.resolveAttack(player);
            this.spawnBetween(player, this);
            collided = true;

            // Each landed hit fills player.stateVars[34] by 8 for attack type 4, otherwise by 2,
            // capped at 25. For example 20 + 8 becomes 25 and starts round 0. Every hit while at
            // 25 calls startRound again.
            if (player.stateVars[38] == 1 && this.health > 0 && player.type != 2) {
                int fillAmount;
                switch (attackType) {
                    case 4:
                        fillAmount = 8;
                        break;
                    default:
                        fillAmount = 2;
                        break;
                }
                player.stateVars[34] += fillAmount;
                if (player.stateVars[34] > 25) {
                    player.stateVars[34] = 25;
                }
                if (player.stateVars[34] >= 25) {
                    Display2.startRound(0);
                }
            }
        }

        // Death is checked only on a tick with terrain contact or a landed hit.
        boolean removed = collided && this.health <= 0;
        if (removed) {
            this.speedX = 0;
            this.speedY = 0;
            this.playAnimation(this.deathAnim, false);
            return;
        }

        if (this.stateVars[0] == 1) {
            if (player.body.collidesWithAt(this.body, 2)) {
                this.speedX = 0;
                if (this.posX > player.posX) {
                    this.facing = 0;
                } else {
                    this.facing = 1;
                }
                this.queueAnimation(3, true);
                this.stateVars[0] = 2;
                this.stateVars[1] = 1300;
                return;
            }
            if (timerFired && this.stateVars[4] == 0) {
                if (this.facing == 0) {
                    this.facing = 1;
                } else {
                    this.facing = 0;
                }
                int dir = (this.facing == 0) ? -1 : 1;
                this.speedX = dir * 0x19000;
                this.stateVars[0] = 0;
                // stateVars[3] is the walk target in fixed point, stateVars[2] tiles ahead. With
                // tileWidth 16, stateVars[2] = 4 and facing right, the target is posX + (64 <<
                // 10). A nonzero stateVars[4] keeps the actor standing.
                this.stateVars[3] = this.posX + ((dir * world.tileWidth * this.stateVars[2]) << 10);
                this.queueAnimation(1, true);
            }

        } else if (this.stateVars[0] == 0) {
            if (this.anchorX == this.posX) {
                this.stateVars[0] = 1;
                this.stateVars[1] = 500;
                this.queueAnimation(0, true);
                return;
            }

            if (player.body.collidesWithAt(this.body, 2)) {
                this.speedX = 0;
                if (this.posX > player.posX) {
                    this.facing = 0;
                } else {
                    this.facing = 1;
                }
                this.queueAnimation(3, true);
                this.stateVars[0] = 2;
                this.stateVars[1] = 1300;
                return;
            }

            if ((this.speedX > 0 && this.posX >= this.stateVars[3])
                    || (this.speedX < 0 && this.posX <= this.stateVars[3])) {
                this.speedX = 0;
                this.stateVars[1] = 1000;
                this.stateVars[0] = 1;
                this.queueAnimation(0, true);
            }

        } else if (this.stateVars[0] == 2) {
            if (timerFired) {
                this.stateVars[0] = 3;

                // The player's edge is computed from this actor's box offsets placed at the
                // player's posX. If the gap exceeds stateVars[5] pixels the actor uses attack 4,
                // otherwise 7.
                int leftEdgeSelf = this.posX + (this.body.getX() << 10);
                int rightEdgePlayer = player.posX + ((this.body.getX() + this.body.getBoundsWidth()) << 10);
                if (this.facing == 1) {
                    leftEdgeSelf += this.body.getBoundsWidth() << 10;
                    rightEdgePlayer = player.posX + (this.body.getX() << 10);
                }

                if (Math.abs(leftEdgeSelf - rightEdgePlayer) > this.stateVars[5] << 10) {
                    this.queueAnimation(4, false);
                } else {
                    this.queueAnimation(7, false);
                }
            }
        } else if (this.stateVars[0] == 3) {
            if (this.isAnimating()) {
                this.queueAnimation(0, true);
                this.stateVars[0] = 4;
                this.stateVars[1] = 2000;
            }
            if (player.body.collidesWithAt(this.body, 1)) {
                tryKnockback(this);
                spawnBetween(this, player);
            }
        } else if (this.stateVars[0] == 4) {
            if (timerFired) {
                this.stateVars[0] = 1;
                this.stateVars[1] = 500;
            }
        }

        // Stop before ledges: probe the tile just below the leading edge
        if (this.speedX > 0) {
            int probeX = (this.posX >> 10) + 1 + this.body.getX() + this.body.getBoundsWidth();
            int probeY = ((this.posY >> 10) + 1);
            int tileRight = probeX / world.tileWidth;
            int tileBottom = probeY / world.tileHeight;

            int tile = world.tileAt(tileRight, tileBottom);
            if (!world.isSolidTile(tile, 1)) {
                this.speedX = 0;
            }
        } else if (this.speedX < 0) {
            int probeX = (this.posX >> 10) - 1 + this.body.getX();
            int probeY = ((this.posY >> 10) + 1);
            int tileLeft = probeX / world.tileWidth;
            int tileBottom = probeY / world.tileHeight;

            int tile = world.tileAt(tileLeft, tileBottom);
            if (!world.isSolidTile(tile, 1)) {
                this.speedX = 0;
            }
        }
    }
}
