/**
 * A scene entity whose update methods each read stateVars differently. Positions and speeds are
 * fixed point with 10 fractional bits, so posX >> 10 is pixels and 409600 is 400 pixels.
 */
public final class Actor {
    public static Display2 world;
    public int laneIndex = -1;
    public int type;
    public Sprite body;
    public int facing;
    public int mode;
    public boolean active = true;
    public int posX;
    public int posY;
    public int speedX;
    public int speedY;
    public int accel = 0;
    public int accel2;
    private int accelY2;
    public int accelY;
    private int maxSpeed = 409600;
    public int available;
    private int[] animIds;
    public int[] amounts;
    private int deathAnim;
    public int[] collisionBounds;
    public int health;
    private static boolean paused;
    private static int baseRadius;
    public int[] stateVars;
    public Actor owner;
    private int cursor;
    private int baseY;

    private void updateWaiting(int delta) {
        Actor pf = world.player;
        // link to the first actor of type 35 in the scene
        if (this.owner == null) {
            for (int i = 0; i < world.entities.size(); i++) {
                Actor le;
                if ((le = (Actor) world.entities.elementAt(i)).type == 35) {
                    this.owner = le;
                    break;
                }
            }
        }
        if (isState(27)) {
            if (isAnimating()) {
                queueAnimation(this.stateVars[1], true);
                // Base fall speed of 81920 (80 px) plus a random 40960 to 81920 more. The cap is
                // dropped to 204800 (200 px) for this fall.
                this.speedY = 81920 + RandomUtil.randomInRange(40960, 81920);
                this.accelY2 = 204800;
                this.maxSpeed = 204800;
            } else {
                // Until animation 27 ends, the actor stays pinned to the camera's top edge,
                // converted from pixels to fixed point.
                setPosition(this.posX, world.cameraY << 10);
            }
        }
        if (isState(22)) {
            if (isAnimating()) {
                setActive(true);
            }
            return;
        } else if ((isState(20) || isState(21)) && this.owner.health > 0 && pf.body.collidesWithAt(this.body, 1)) {
            tryKnockback(this);
        }
        // stateVars[0] is a countdown in milliseconds. When it drops below zero, it restarts the
        // owner's stateVars[1] timer at 3000.
        if (this.stateVars[0] > 0) {
            this.stateVars[0] -= delta;
            if (this.stateVars[0] < 0) {
                this.owner.stateVars[1] = 3000;
                setActive(true);
            }
            return;
        } else if (this.active) {
            this.accelY2 = 0;
            this.speedY = 0;
            queueAnimation(22, false);
            // Only a drop with stateVars[2] == 1 leaves a type 25 entity behind. The spawner sets
            // this flag on the second drop of each wave.
            if (this.stateVars[2] == 1) {
                // createEntityAt takes pixel coordinates, hence the >> 10.
                Actor le2 = Display2.createEntityAt(Display2.sceneA, 25, this.posX >> 10, this.posY >> 10);
                le2.queueAnimation(0, true);
                le2.stateVars[0] = 1;
                le2.stateVars[1] = 1;
                le2.stateVars[2] = 0;
                le2.body.setVisible(true);
                le2.available = 7;
                le2.speedY = -163840;
                // 196608 * 4 = 786432, which is 768 pixels in fixed point.
                le2.accel = 196608 * 4;
                world.addToFrame(le2);
            }
        }
    }

    private void updatePursuit() {
        Actor pf = world.player;
        // link both ways with the first actor of type 35 in the scene
        if (this.owner == null) {
            for (int i = 0; i < world.entities.size(); i++) {
                Actor le;
                if ((le = (Actor) world.entities.elementAt(i)).type == 35) {
                    this.owner = le;
                    // The back link lets the owner's update move this actor with
                    // owner.setPosition.
                    this.owner.owner = this;
                    break;
                }
            }
        }
        if (this.body.isVisible()) {
            if (isAnimating() && isState(34)) {
                this.body.setVisible(false);
            }
            if (pf.body.collidesWithAt(this.body, 1)) {
                tryKnockback(this);
                spawnBetween(this, pf);
            }
            boolean takingDamage = false;
            // Health is saved before the hit so the owner loses the same amount. For example, 100
            // falling to 70 takes 30 from the owner.
            int x = this.health;
            if (checkCollisions()) {
                takingDamage = true;
                this.owner.health -= x - this.health;
            }
            // Touching the player while it is in state 11 or 8 counts as being hit, resolved
            // through resolveAttack.
            if (takingDamage || (this.body.collidesWithAt(pf.body, 1) && (isState(11) || isState(8)))) {
                if (!takingDamage) {
                    x = this.health;
                    setQueued(true);
                    spawnBetween(pf, this);
                    resolveAttack(pf);
                    this.owner.health -= x - this.health;
                }
                this.speedX = 0;
                this.speedY = 0;
                this.accel2 = 0;
                this.accelY2 = 0;
                this.facing = 1;
                // The owner's stateVars[2] is its phase. The first defeat moves it to phase 1 and
                // refills this actor to 5000 health. The second defeat moves it to phase 2.
                if (this.owner.stateVars[2] == 0) {
                    if (this.health <= 0) {
                        this.owner.stateVars[2] = 1;
                        this.body.setVisible(false);
                        this.owner.queueAnimation(23, false);
                        GameController.playCue((byte) 0, 184549969, false);
                        this.owner.stateVars[0] = 0;
                        // At Integer.MAX_VALUE, the owner's countdown cannot reach zero by
                        // subtracting frame deltas. It waits until another actor resets it to
                        // 3000.
                        this.owner.stateVars[1] = Integer.MAX_VALUE;
                        this.health = 5000;
                    }
                } else if (this.health <= 0) {
                    this.owner.stateVars[2] = 2;
                    this.body.setVisible(false);
                    this.owner.queueAnimation(26, false);
                    GameController.playCue((byte) 0, 184549969, false);
                    this.owner.stateVars[0] = 0;
                    this.owner.stateVars[1] = 3000;
                }
            }
        }
    }

    private void updateBehavior2(int delta) {
        // A stateVars[0] of -1 switches this behavior off entirely.
        if (this.stateVars[0] == -1) {
            return;
        }
        Display2.sceneD.animate(delta, true);
        Display2.sceneD.setVisible(true);
        Actor pf = world.player;
        this.owner.setPosition(this.posX, this.posY);
        boolean timerExpired = false;
        // stateVars[1] is a millisecond timer. timerExpired is true only on the update where it
        // reaches zero. Clamping it to 0 lets the later "== 0" checks see it as spent.
        if (this.stateVars[1] > 0) {
            this.stateVars[1] -= delta;
            if (this.stateVars[1] <= 0) {
                this.stateVars[1] = 0;
                timerExpired = true;
            }
        }
        // The player's stateVars[39] is recomputed every update, so it holds only while the two
        // bodies overlap.
        if (pf.body.collidesWithAt(this.body, 2)) {
            pf.stateVars[39] = 1;
        } else {
            pf.stateVars[39] = 0;
        }
        // Dying, state 4. The first expiry starts a fall with a 2000 ms shake. The second expiry
        // completes and clears the pending event.
        if (this.stateVars[0] == 4) {
            if (timerExpired) {
                if (this.speedY == 0) {
                    this.speedY = 81920;
                    this.stateVars[1] = 2000;
                    world.setShake(this.stateVars[1], 4, 4);
                    return;
                }
                if (Display2.pendingEvent != null) {
                    Display2.pendingEvent.status = 1;
                    Display2.pendingEvent = null;
                }
            }
            return;
        }
        // In state 0, the first expiry arms the chase in stateVars[7]. The expiry is consumed so
        // it cannot also trigger an attack on the same update.
        if (this.stateVars[0] == 0 && timerExpired) {
            this.stateVars[7] = 1;
            timerExpired = false;
        }
        // The body's left edge in world fixed point, compared below with the player's posX.
        int x = this.posX + (this.body.getX() << 10);

        if (this.stateVars[0] == 0 && this.stateVars[7] == 1) {
            if (this.body.collidesWith(pf.body)) {
                this.speedX = 0;
                this.accel2 = 0;
                this.accelY = 0;
                // Reaching the player re-raises timerExpired, so the attack below starts on this
                // same update.
                timerExpired = true;
                this.stateVars[1] = 0;
                this.stateVars[7] = 0;
            } else if (this.speedX == 0) {
                // move toward the player
                this.baseY = 1;
                if (x >= pf.posX) {
                    this.baseY = -1;
                }
                if (this.stateVars[2] == 2) {
                    this.accel2 = (this.baseY * 40 << 10);
                    this.accelY = (this.baseY * 80 << 10);
                } else {
                    this.accel2 = (this.baseY * 20 << 10);
                    this.accelY = (this.baseY * 40 << 10);
                }
                // The chase animation is 3, 4 or 5 for phases 0, 1 and 2.
                int charge = -1;
                if (this.stateVars[2] == 2) {
                    charge = 5;
                } else if (this.stateVars[2] == 1) {
                    charge = 4;
                } else if (this.stateVars[2] == 0) {
                    charge = 3;
                }
                queueAnimation(charge, true);
            }
        }

        // Spawn wave. stateVars[4] arms it, stateVars[5] is its delay and stateVars[6] counts
        // spawns. The counter is incremented before the check, so phase 2 spawns four and other
        // phases spawn two.
        if (this.stateVars[2] == 2) {
            if (this.stateVars[4] == 1) {
                this.stateVars[5] -= delta;
                if (this.stateVars[5] < 0) {
                    this.stateVars[6]++;
                    if (this.stateVars[6] > 4) {
                        this.stateVars[4] = 0;
                        this.stateVars[6] = 0;
                    } else {
                        int i = RandomUtil.randomInRange(0, world.viewWidth / 2);
                        Actor le;
                        (le = Display2.createEntityAt(this.body, 0x25, 0, 0)).playAnimation(27, false);
                        // + binds tighter than <<, so the whole sum is shifted. With cameraX 100,
                        // i 30 and count 2, the x is (100 + 60) << 10 = 163840.
                        le.setPosition(world.cameraX + i * this.stateVars[6] << 10, world.cameraY << 10);
                        le.body.setVisible(true);
                        le.available = 7;
                        int ofs;
                        // stateVars[1] names the animation queued once animation 27 ends, as
                        // updateWaiting does. A coin flip picks between 20 and 21.
                        if ((ofs = RandomUtil.randomInRange(0, 1)) == 0) {
                            le.stateVars[1] = 20;
                        } else if (ofs == 1) {
                            le.stateVars[1] = 21;
                        }
                        if (this.stateVars[6] == 2) {
                            le.stateVars[2] = 1;
                        }
                        world.addToFrame(le);
                    }
                }
            }
            // Phase 2 cycle. State 0 waits, state 1 plays 32 then 33, and state 3 stays open to
            // hits for 4000 ms.
            if (this.stateVars[0] == 0) {
                if (isState(31) && isAnimating()) {
                    queueAnimation(2, true);
                }
                if (timerExpired) {
                    this.stateVars[0] = 1;
                    queueAnimation(25, false);
                }
            } else if (this.stateVars[0] == 1) {
                // When 32 ends, the owner is shown with animation 34. When 33 ends, the spawn wave
                // is armed and state 3 begins.
                if (isAnimating()) {
                    if (isState(32)) {
                        queueAnimation(33, false);
                        this.owner.mode = 3;
                        this.owner.body.setVisible(true);
                        this.owner.playAnimation(34, false);
                        world.setShake(1500, 4, 4);
                        GameController.playCue((byte) 0, 184549913, false);
                    } else if (isState(33)) {
                        this.stateVars[4] = 1;
                        queueAnimation(36, true);
                        this.stateVars[0] = 3;
                        this.stateVars[1] = 4000;
                    }
                }
                if (pf.body.collidesWithAt(this.body, 1)) {
                    tryKnockback(this);
                }
                // Animation 32 starts only once the timer is spent and the current animation has
                // finished.
                if (isAnimating() && this.stateVars[1] == 0) {
                    queueAnimation(32, false);
                }
            } else if (this.stateVars[0] == 3) {
                boolean slurped = false;
                if (checkCollisions()) {
                    slurped = true;
                }
                // Any hit ends the open window and returns to state 0 with a 750 ms wait. A hit
                // that empties health goes to state 4 instead.
                if (slurped) {
                    this.stateVars[0] = 0;
                    this.stateVars[1] = 750;
                    queueAnimation(31, false);
                    if (this.health <= 0) {
                        queueAnimation(this.deathAnim, true);
                        GameController.playCue((byte) 0, 184549969, false);
                        this.speedY = 0;
                        this.stateVars[0] = 4;
                        this.stateVars[1] = 2000;
                        world.setShake(this.stateVars[1], 4, 4);
                        return;
                    }
                }
                // If the 4000 ms window passes without a hit, the actor waits 3000 ms in state 0.
                if (timerExpired) {
                    this.stateVars[0] = 0;
                    this.stateVars[1] = 3000;
                    queueAnimation(2, true);
                }
            }
        } else {
            if (this.stateVars[4] == 1) {
                this.stateVars[5] -= delta;
                if (this.stateVars[5] < 0) {
                    this.stateVars[6]++;
                    if (this.stateVars[6] > 2) {
                        this.stateVars[4] = 0;
                        this.stateVars[6] = 0;
                    } else {
                        int i = RandomUtil.randomInRange(0, world.viewWidth / 2);
                        Actor le;
                        (le = Display2.createEntityAt(this.body, 37, 0, 0)).playAnimation(27, false);
                        le.setPosition(world.cameraX + i * this.stateVars[6] << 10, world.cameraY << 10);
                        le.body.setVisible(true);
                        le.available = 7;
                        le.stateVars[1] = 20;
                        world.addToFrame(le);
                    }
                }
            }
            if (this.stateVars[0] == 0) {
                if (isState(23)) {
                    if (isAnimating()) {
                        queueAnimation(1, true);
                        this.stateVars[1] = 100;
                    }
                } else if (isState(26)) {
                    if (isAnimating()) {
                        queueAnimation(2, true);
                        this.stateVars[1] = 100;
                    }
                } else if (timerExpired) {
                    // stateVars[3] counts attacks. Every third one uses the big animation, 15 in
                    // phase 0 or 24 otherwise, and arms the spawn wave.
                    this.stateVars[3]++;
                    this.stateVars[0] = 1;
                    this.speedX = 0;
                    if (this.stateVars[3] > 2) {
                        if (this.stateVars[2] == 0) {
                            queueAnimation(15, false);
                        } else {
                            queueAnimation(24, false);
                        }
                    } else if (this.stateVars[2] == 0) {
                        queueAnimation(6, false);
                    } else {
                        queueAnimation(9, false);
                    }
                }
            } else if (this.stateVars[0] == 1) {
                if ((isState(18) || isState(16)) && this.body.view.getFrame() == 3) {
                    GameController.playCue((byte) 0, 184549852, false);
                    world.setShake(1000, 8, 8);
                }
                if (isAnimating() && this.stateVars[1] == 0) {
                    if (isState(15)) {
                        this.owner.body.setVisible(true);
                        this.owner.playAnimation(19, false);
                        playAnimation(18, false);
                    } else if (isState(24)) {
                        this.owner.playAnimation(17, false);
                        this.owner.body.setVisible(true);
                        playAnimation(16, false);
                    } else if (this.stateVars[3] > 2) {
                        this.stateVars[1] = 1;
                        this.stateVars[0] = 2;
                        this.stateVars[4] = 1;
                    } else {
                        if (this.stateVars[2] == 0) {
                            queueAnimation(7, false);
                            this.owner.playAnimation(8, false);
                        } else {
                            queueAnimation(10, false);
                            this.owner.playAnimation(11, false);
                        }
                        GameController.playCue((byte) 0, 184549852, false);
                        world.setShake(600, 5, 5);
                        this.owner.body.setVisible(true);
                        // A normal attack keeps the owner visible for 3000 ms in state 2.
                        this.stateVars[1] = 3000;
                        this.stateVars[0] = 2;
                    }
                }
            } else if (this.stateVars[0] == 2 && timerExpired) {
                // The attack count resets only after a big attack, so the cycle is two normal
                // attacks and then one big one.
                if (this.stateVars[3] > 2) {
                    this.stateVars[3] = 0;
                }
                this.owner.body.setVisible(false);
                this.stateVars[0] = 0;
                this.stateVars[1] = 100;
                if (this.stateVars[2] == 0) {
                    queueAnimation(0, true);
                } else {
                    queueAnimation(1, true);
                }
            }
        }
    }

    private void updateGuard(int delta) {
        Actor pf = world.player;
        // stateVars[0] picks the trigger. 1 means standing centred on this actor with the player's
        // stateVars[16] set, 0 means touching it, and any other value means being hit.
        // stateVars[2] is the code of the linked entity.
        if (this.stateVars[0] == 1) {
            if (this.stateVars[1] == 0) {
                if (this.body.collidesWith(pf.body) && pf.active) {
                    // >> binds looser than -, so the difference is converted to pixels before abs.
                    // It is then compared with half the bounds width.
                    if (Math.abs(this.posX - pf.posX >> 10) < this.body.getBoundsWidth() >> 1 && pf.stateVars[16] == 1) {
                        Actor le;
                        // The linked entity's stateVars[2] counts triggers still needed. A value
                        // of 2 fires on the third trigger.
                        if ((le = world.findEntityByCode(this.stateVars[2])).stateVars[2] > 0) {
                            le.stateVars[2]--;
                        } else {
                            le.queueAnimation(1, false);
                            le.stateVars[1] = 1;
                            queueAnimation(5, false);
                            this.stateVars[1] = 1;
                        }
                    } else {
                        if (this.posX < pf.posX) {
                            queueAnimation(7, false);
                        } else {
                            queueAnimation(6, false);
                        }
                        // A 500 ms hold before falling back to animation 4.
                        this.stateVars[3] = 500;
                    }
                } else if (this.stateVars[3] > 0) {
                    this.stateVars[3] -= delta;
                } else {
                    queueAnimation(4, false);
                }
            }
        } else if (this.stateVars[0] == 0) {
            if (this.body.collidesWith(pf.body) && this.stateVars[1] == 0 && pf.active) {
                // Set before the type check, so each guard of this kind triggers only once, even
                // when it just decrements the counter.
                this.stateVars[1] = 1;
                Actor le;
                // Only linked entities of type 27, 50 or 54 respond to this trigger.
                if ((le = world.findEntityByCode(this.stateVars[2])).type == 27 || le.type == 50 || le.type == 54) {
                    if (le.stateVars[2] > 0) {
                        le.stateVars[2]--;
                    } else {
                        le.queueAnimation(1, false);
                        le.stateVars[1] = 1;
                        queueAnimation(3, false);
                    }
                }
            }
        } else {
            boolean crushed = false;
            if (checkCollisions()) {
                crushed = true;
            }
            if (crushed) {
                this.stateVars[1] = 1;
                Actor le;
                if ((le = world.findEntityByCode(this.stateVars[2])).type == 27 || le.type == 50 || le.type == 54) {
                    if (le.stateVars[2] > 0) {
                        le.stateVars[2]--;
                    } else {
                        le.queueAnimation(1, false);
                        le.stateVars[1] = 1;
                        queueAnimation(9, false);
                    }
                }
            }
        }
    }


    private void updateStand() {
        Actor pf = world.player;
        if (this.stateVars[0] == 0) {
            if (this.stateVars[1] == 1 && isAnimating()) {
                if (this.mode != 1) {
                    setMode(1);
                }
                return;
            }
            // Mode 3 faces right toward the player and mode 1 faces left. Comparing against 2
            // avoids resetting a mode that is already on the correct side.
            if (pf.posX > this.posX) {
                if (this.mode < 2) {
                    setMode(3);
                }
            } else if (this.mode > 2) {
                setMode(1);
            }
        } else if (this.stateVars[1] == 1) {
            if (pf.body.collidesWithAt(this.body, 2)) {
                this.stateVars[1] = 0;
                this.mode = 4;
                world.insertSorted(this);
                playAnimation(10, false);
            }
            return;
        }
        if (isState(10) && isAnimating()) {
            queueAnimation(0, false);
        }
        // push the player out of this actor's bounds
        if (this.body.collidesWith(pf.body)) {
            if (pf.posX >= this.posX) {
                // Places the player's left edge one pixel past this body's right edge.
                pf.posX = this.posX + (this.body.getX() + this.body.getBoundsWidth() - pf.body.getX() + 1 << 10);
            } else {
                // Places the player's right edge one fixed point unit, 1/1024 pixel, left of this
                // body's left edge.
                pf.posX = this.posX + (this.body.getX() - pf.body.getX() - pf.body.getBoundsWidth() << 10) - 1;
            }
            pf.speedX = 0;
            pf.accel2 = 0;
        }
    }

    private void updateIdleState() {
        Actor pf = world.player;
        if (isState(1)) {
            if (isAnimating()) {
                Actor le = Display2.createEntityAt(Display2.sceneA, 25, this.posX >> 10, this.posY >> 10);
                // stateVars[0] picks the dropped item's variant. Values outside 0 to 3 still get
                // the shared fields below.
                int t = this.stateVars[0];
                if (t == 0) {
                    le.queueAnimation(2, true);
                    le.stateVars[0] = 0;
                    le.stateVars[1] = baseRadius / 3;
                } else if (t == 1) {
                    le.queueAnimation(0, true);
                    le.stateVars[0] = 1;
                    le.stateVars[1] = 1;
                } else if (t == 2) {
                    le.queueAnimation(4, true);
                    le.stateVars[0] = 2;
                    le.stateVars[1] = 5;
                } else if (t == 3) {
                    le.queueAnimation(4, true);
                    le.stateVars[0] = 3;
                    le.stateVars[1] = 1;
                }
                le.stateVars[2] = 0;
                le.body.setVisible(true);
                le.available = 7;
                // -163840 is -160 pixels in fixed point.
                le.speedY = -163840;
                le.accel = 196608 * 4;
                world.addToFrame(le);
                queueAnimation(2, false);
            }
        } else if (isState(2)) {
            if (isAnimating()) {
                setActive(true);
            }
        } else {
            if (this.body.collidesWithAt(pf.body, 1)) {
                queueAnimation(1, false);
            }
            // Interaction needs the player's stateVars[8] at 0, the player active and soundOn set.
            // Setting stateVars[8] to 2 below blocks repeats.
            if (pf.stateVars[8] != 0 || !pf.active || !world.soundOn) {
                return;
            }
            if (EventHandler.isHeld(16810000) && this.body.collidesWith(pf.body)) {
                // Clearing the pending key and value means later reads in this update see no
                // press.
                EventHandler.pendingKey = 0;
                EventHandler.pendingValue = 0;
                // A type 0 player may start from states 0 or 1 and uses animation 20 with start 0.
                // Other types use states 2 or 0, animation 24 and start 2.
                if (pf.type == 0) {
                    if (pf.isState(0) || pf.isState(1)) {
                        setQueued(false);
                        resetState();
                        pf.stateVars[8] = 2;
                        pf.speedX = 0;
                        pf.accel2 = 0;
                        pf.playAnimation(20, false);
                        playAnimationFrom(0, true, 0);
                    }
                } else if (pf.isState(2) || pf.isState(0)) {
                    setQueued(false);
                    resetState();
                    pf.stateVars[8] = 2;
                    pf.speedX = 0;
                    pf.accel2 = 0;
                    pf.playAnimation(24, false);
                    playAnimationFrom(2, true, 0);
                }
            }
        }
    }
    private void updatePatrol(int delta) {
        Actor pf = world.player;
        if (this.stateVars[0] == 0) {
            // Within body width plus half the player's width, in pixels, the actor snaps to
            // exactly that distance on the side it was coming from. Moving right puts it on the
            // left of the player.
            if (Math.abs(this.posX - pf.posX) >> 10 < this.body.getWidth() + (pf.body.getWidth() / 2)) {
                if (this.speedX > 0) {
                    this.posX = pf.posX - (this.body.getWidth() + (pf.body.getWidth() / 2) << 10);
                } else {
                    this.posX = pf.posX + (this.body.getWidth() + (pf.body.getWidth() / 2) << 10);
                }
                setPosition(this.posX, this.posY);
                this.active = true;
            }
            if (this.active) {
                playAnimation(2, false);
                this.speedX = 0;
                this.speedY = 0;
                this.accelY2 = 0;
                this.maxSpeed = 0;
                this.accel = 0;
                // With an owner it parks in state 6, which does nothing here. Otherwise it runs 5,
                // 3, 2, 4, 1.
                if (this.owner != null) {
                    this.stateVars[0] = 6;
                } else {
                    this.stateVars[0] = 5;
                }
            }
        } else if (this.stateVars[0] != 6) {
            if (this.stateVars[0] == 5) {
                if (isAnimating()) {
                    this.stateVars[0] = 3;
                    if (this.stateVars[2] == 0) {
                        playAnimation(0, false);
                        GameController.playCue((byte) 0, 184549897, false);
                    } else if (this.stateVars[2] == 1) {
                        playAnimation(0, false);
                        GameController.playCue((byte) 0, 184549897, false);
                    } else {
                        GameController.playCue((byte) 0, 184549897, false);
                        playAnimation(0, false);
                    }
                }
            } else if (this.stateVars[0] == 3) {
                if (isAnimating()) {
                    if (this.stateVars[2] == 0) {
                        queueAnimation(1, false);
                        if (pf.type != 2) {
                            pf.queueAnimation(18, true);
                        }
                    } else if (this.stateVars[2] == 1) {
                        queueAnimation(1, false);
                        if (pf.type == 2) {
                            pf.queueAnimation(2, true);
                        } else {
                            pf.queueAnimation(17, true);
                        }
                    } else {
                        queueAnimation(1, false);
                    }
                    this.stateVars[0] = 2;
                    // A 1000 ms pause before turning toward the player.
                    this.stateVars[1] = 1000;
                }
            } else if (this.stateVars[0] == 2) {
                this.stateVars[1] -= delta;
                if (this.stateVars[1] <= 0) {
                    this.accel = 0;
                    this.stateVars[0] = 4;
                    this.stateVars[1] = 100;
                    if (pf.posX > this.posX) {
                        this.facing = 0;
                    } else {
                        this.facing = 1;
                    }
                    if (this.stateVars[2] == 0) {
                        playAnimation(3, false);
                    } else if (this.stateVars[2] == 1) {
                        playAnimation(3, false);
                    } else {
                        playAnimation(3, false);
                    }
                }
            } else if (this.stateVars[0] == 4) {
                if (isAnimating()) {
                    if (this.stateVars[2] == 0) {
                        queueAnimation(4, true);
                    } else {
                        playAnimation(5, true);
                    }
                    this.stateVars[0] = 1;
                    this.stateVars[1] = 800;
                    this.accel = 0;
                    this.available = 0;
                    if (pf.posX > this.posX) {
                        // 150 << 12 = 614400, which is 600 pixels in fixed point. The actor moves
                        // away from the player.
                        this.speedX = -150 << 12;
                    } else {
                        this.speedX = 150 << 12;
                    }
                }
            } else if (this.stateVars[0] == 1) {
                this.speedY = 0;
                this.accel = 0;
                this.stateVars[1] -= delta;
                if (this.stateVars[1] <= 0) {
                    // Once the 800 ms run ends, phase 0 sets the player's stateVars[29] to 18000.
                    // Phase 2 sets stateVars[40] to 9000. Other phases set stateVars[44] to 18000
                    // and clear stateVars[45].
                    if (this.stateVars[2] == 0) {
                        pf.stateVars[29] = 18000;
                    } else if (this.stateVars[2] == 2) {
                        pf.stateVars[40] = 9000;
                    } else {
                        pf.stateVars[44] = 18000;
                        pf.stateVars[45] = 0;
                    }
                    world.stopChase();
                    if (pf.type == 2) {
                        pf.queueAnimation(2, true);
                    } else {
                        pf.queueAnimation(0, true);
                    }
                }
            }
        }
    }
}
