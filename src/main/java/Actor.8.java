/**
 * Game object driven by per-type update methods. Positions and speeds are fixed point with 10
 * fractional bits: posX >> 10 is pixels, and 1024 units make one pixel.
 */
public final class Actor {

	public static Display2 world;

	public int type;
	public Sprite body;
	public int facing;
	private int pace = 1;
	/**
	 * Field initializers run in textual order, so pace is already 1 here and homeX starts at 1.
	 */
	public int homeX = pace, mode;
	private boolean airborne;
	public int tileHeight;
	public boolean active = true;
	private boolean blocked;
	public int posX, posY;
	private int anchorX, targetY;
	public int speedX, speedY, accel = 0, accel2;
	private int accelY2;
	public int accelY;
	/**
	 * 409600 is 400 pixels in fixed point.
	 */
	private int maxSpeed = 409600;
	public int available;
	private int[] animIds;
	public int[] amounts;
	public int health;
	private static boolean paused;
	public int[] stateVars;
	public Actor owner;
	private int baseX, baseY;

	private void resolveCollision() {
		Actor player = Actor.world.player;
		speedX = 0;

		if (isAnimating()) {
			queueAnimation(0, true);
		}

		if (posY > targetY && active) {
			queueAnimation(1, false);
			return;
		}

		if (active && posX != anchorX) {
			queueAnimation(2, false);
		}

		if (body.collidesWith(player.body)) {
			// Three pixels of slack, so a player just touching the top edge is not treated as a
			// side hit.
			int playerBottom = (player.posY >> 10) + player.body.getY() + player.body.getBoundsHeight() - 3;
			int feetY = (posY >> 10) + body.getY();

			// The player is at or past targetY, falling or still, and not above this body's top,
			// so it lands on top instead of being pushed sideways.
			if (player.targetY <= player.posY && player.speedY >= 0 && player.targetY <= posY + (body.getY() << 10)) {
				player.stateVars[43] = 1;
				player.posY = posY + (body.getY() << 10);
				player.active = true;
				player.airborne = true;
				player.speedY = 0;
				player.maxSpeed = 0;
				player.setPosition(player.posX, player.posY);
				checkCollisions();
				return;
			}

			if (player.stateVars[16] == 0 && playerBottom > feetY) {
				player.speedX = 0;
				player.accel2 = 0;

				if (player.posX >= posX) {
					// Shift binds looser than + and -, so the whole pixel sum, including the +1
					// gap, is scaled by 1024.
					player.posX = posX + (body.getX() + body.getBoundsWidth() - player.body.getX() + 1 << 10);
				} else {
					player.posX = posX + (body.getX() - player.body.getX() - player.body.getBoundsWidth() - 1 << 10);
				}
			} else if (player.stateVars[16] == 1 && playerBottom > feetY) {
				if (stateVars[0] == 0) {
					if (player.posX <= posX) {
						// Here the ±1 is added after the shift, so the gap is one fixed-point
						// unit, not one pixel.
						player.posX = posX + (body.getX() - player.body.getX() - player.body.getBoundsWidth() << 10) + 1;
					} else {
						player.posX = posX + (body.getX() + body.getBoundsWidth() - player.body.getX() << 10) - 1;
						player.speedX = 0;
					}
				} else {
					if (player.posX >= posX) {
						player.posX = posX + (body.getX() + body.getBoundsWidth() - player.body.getX() << 10) + 1;
					} else {
						player.posX = posX + (body.getX() - player.body.getX() - player.body.getBoundsWidth() << 10) - 1;
						player.speedX = 0;
					}
				}

				// 245760 is 240 px in fixed point. Above it, this body takes the player's speed
				// and the player is capped and slowed by a stronger counter-acceleration, 1.5
				// times this body's.
				if (player.speedX > 245760) {
					speedX = player.speedX;
					accel2 = -(speedX << 1);
					player.accel2 = accel2 * 3 / 2;
					player.speedX = 245760;
					player.accelY = 0;
					accelY = 0;
				} else {
					// Below the cap the push costs a third of the speed. For example, 60000
					// becomes 40000.
					player.speedX = (player.speedX << 1) / 3;
					speedX = player.speedX;
				}
			}

			player.setPosition(player.posX, player.posY);
		}

		checkCollisions();
	}

	private void reactToOthers() {
		Actor player = Actor.world.player;

		if (isState(1)) {
			if (isAnimating()) {
				playAnimation(2, false);
				stateVars[1] = 2;
				GameController.playCue((byte) 0, 184549969, false);
			}
		} else if (isState(3)) {
			if (isAnimating()) {
				playAnimation(2, false);
				GameController.playCue((byte) 0, 184549969, false);
				return;
			}
		} else if (isState(2)) {
			if (isAnimating()) {
				setActive(true);
				return;
			}

			if (player.body.collidesWithAt(body, 1))
				tryKnockback(this);
			return;
		}

		if (stateVars[1] != 2) {
			for (int index = 0; index < Actor.world.drawList.size(); index++) {
				Actor other = (Actor) Actor.world.drawList.elementAt(index);

				if (body.collidesWithAt(other.body, 1) && stateVars[1] == 0) {
					if (other.type != 53) {
						stateVars[1] = 1;
						playAnimation(1, false);

						if (other.type != 38) {
							other.setActive(true);
						}
					} else {
						stateVars[1] = 2;
						playAnimation(3, false);

						// Sample the tile under the centre of source bounds frame 2, converted
						// from pixels to tile indices.
						if (other.type == 17 || other.type == 1 || other.type == 0) {
							other.setActive(true);
						}
					}
				}
			}
		}
	}

	private void updateBehavior() {
		Actor player = Actor.world.player;

		if (stateVars[1] == 2 || stateVars[1] == 1 || stateVars[1] == 3) {
			body.loadSourceBounds(2);

			int centerTileX = (posX >> 10) + body.getSourceX() + (body.getSourceWidth() >> 1);
			centerTileX /= Actor.world.tileWidth;
			int centerTileY = (posY >> 10) + body.getSourceY() + (body.getSourceHeight() >> 1);
			centerTileY /= Actor.world.tileHeight;
			int tileId = Actor.world.tileAt(centerTileX, centerTileY);

			if (!Actor.world.isSolidTile(tileId, 0)) {
				setActive(false);
				return;
			}

			int count = Actor.world.entities.size();

			for (int index = 0; index < count; index++) {
				Actor other = (Actor) Actor.world.entities.elementAt(index);

				if (other.type == 19 || other.type == 50 || other.type == 61) {
					if (!other.body.isFreeAt(Actor.world.cameraX, Actor.world.cameraY, Actor.world.viewWidth, Actor.world.viewHeight)) {
						if (other.body.collidesWithAt(body, 1)) {
							setActive(false);
							return;
						}
					}
				}
			}
		}

		if (health == -1) {
			playAnimation(5, false);
			// -2 marks the death animation as started, so the -1 branch runs only once.
			health = -2;
			speedX = 0;
			return;
		}

		if (isState(5) && isAnimating()) {
			setActive(true);
		}

		if ((player.stateVars[16] & 2) == 0 && stateVars[1] != 2) {
			if (player.body.collidesWithAt(body, 1)) {
				spawnBetween(this, player);
				tryKnockback(this);
				setActive(true);
			}
		}

		if (collidesWithWorld()) {
			setActive(true);
			return;
		}
	}

	private void patrol(int delta) {
		if (Display2.boxOpen) {
			return;
		}

		if (Actor.world.player.owner != null) {
			if (body.collidesWith(Actor.world.player.body)) {
				if (stateVars[0] != 2 && stateVars[0] != 3) {
					if (Actor.world.player.owner.type == 12 && !Actor.world.player.owner.collidesWithWorld() && Actor.world.player.owner.stateVars[0] != -1) {
						Actor.world.player.owner.stateVars[1] = -1;
						Actor.world.player.owner.speedY = -40960;
						Actor.world.player.owner.speedX = 40960;
						Actor.world.player.owner.stateVars[0] = 2;
					}
				}
			}
		}

		// First run: scan the track tiles (id 9) to find both end points
		if (stateVars[9] == -1) {
			int upCount = 0;
			int downCount = 0;
			body.updateBounds();
			int leftTileX = (posX >> 10) + body.getX();
			leftTileX /= 24;
			int rightTileX = (posX >> 10) + body.getX() + body.getBoundsWidth();
			rightTileX /= 24;
			int topTileY = (posY >> 10) + body.getY();
			topTileY /= 24;

			if (stateVars[0] == 1 || stateVars[0] == 3) {
				while (Actor.world.tileAt(leftTileX - upCount, topTileY) == 9) {
					upCount++;
				}

				while (Actor.world.tileAt(rightTileX + downCount, topTileY) == 9) {
					downCount++;
				}

				// The scan starts at offset 0, the object's own tile. Drop that step.
				if (upCount > 0) {
					upCount--;
				}

				// stateVars[2] becomes the end farther from the start position, and it is copied
				// into stateVars[9], so the first trip goes the long way.
				if (upCount < downCount) {
					stateVars[1] = (leftTileX - upCount) * 24 - body.getX() << 10;
					stateVars[2] = (rightTileX + downCount) * 24 - body.getX() - body.getBoundsWidth() << 10;
				} else {
					stateVars[2] = (leftTileX - upCount) * 24 - body.getX() << 10;
					stateVars[1] = (rightTileX + downCount) * 24 - body.getX() - body.getBoundsWidth() << 10;
				}

				// 40960 is a top speed of 40 px in fixed point. stateVars[5] = 10240 is the
				// acceleration.
				stateVars[4] = 40960;

				if (stateVars[8] != 0) {
					// When stateVars[8] is non-zero the platform moves without a rider, so it
					// starts moving toward stateVars[2] at once.
					int sign = posX - stateVars[2] <= 0 ? 1 : -1;
					speedX = stateVars[4] * sign;
				}
			} else if (stateVars[0] == 0 || stateVars[0] == 2) {
				while (Actor.world.tileAt(leftTileX, topTileY - upCount) == 9) {
					upCount++;
				}

				// do-while makes downCount at least 1, even with no track below.
				do {
					downCount++;
				} while (Actor.world.tileAt(leftTileX, topTileY + downCount) == 9);

				if (upCount > 0) {
					upCount--;
				}

				// The pre-increment changes downCount for the two assignments below as well, not
				// only for the comparison.
				if (upCount < ++downCount) {
					stateVars[1] = (topTileY - upCount) * 24 - body.getY() << 10;
					stateVars[2] = (topTileY + downCount) * 24 - body.getY() << 10;
				} else {
					stateVars[2] = (topTileY - upCount) * 24 - body.getY() << 10;
					stateVars[1] = (topTileY + downCount) * 24 - body.getY() << 10;
				}

				stateVars[4] = 40960;

				if (stateVars[8] != 0) {
					int sign = posY - stateVars[2] <= 0 ? 1 : -1;
					speedY = stateVars[4] * sign;
				}
			}

			stateVars[5] = 10240;
			// Bounds height times 16 pixels, then converted to fixed point.
			stateVars[7] = posY - (body.getBoundsHeight() << 4 << 10);
			stateVars[9] = stateVars[2];
		}

		Actor player = Actor.world.player;
		int bottomY = (posY >> 10) + body.getY();
		int playerBottomY = (player.posY >> 10) + player.body.getY() + player.body.getBoundsHeight();

		if (stateVars[0] == 2 || stateVars[0] == 3) {
			if (stateVars[8] == 0) {
				return;
			}

			// States 2 and 3 are the pause at an endpoint. When the countdown set at arrival runs
			// out, vertical (0) or horizontal (1) travel resumes.
			stateVars[6] -= delta;

			if (stateVars[6] <= 0) {
				if (stateVars[0] == 2) {
					stateVars[0] = 0;
				} else {
					stateVars[0] = 1;
				}
			}

			return;
		}

		// Read as (rider standing on top) || auto-moving. The && group binds tighter than ||.
		if (body.collidesWith(player.body) && (player.posY >= player.targetY && playerBottomY <= bottomY && player.stateVars[8] == 0 && player.stateVars[16] != 2) || stateVars[8] != 0) {
			if (stateVars[8] == 0) {
				// The player is snapped to the platform's x when anchorX and posX lie on opposite
				// sides of it. Otherwise the player must be within bounds width / 16 pixels.
				if (player.anchorX > posX && player.posX < posX || player.anchorX < posX && player.posX > posX) {
					player.setPosition(posX, player.posY);
				} else if (player.posX == posX) {
					player.setPosition(posX, player.posY);
				} else {
					int distance = Math.abs(posX - player.posX);

					if (distance > body.getBoundsWidth() >> 4 << 10) {
						return;
					}
				}
			}

			if (stateVars[0] == 0 && speedY == 0) {
				if (posY > stateVars[9]) {
					accelY2 = -stateVars[5];
					maxSpeed = -stateVars[4];
				} else {
					accelY2 = stateVars[5];
					maxSpeed = stateVars[4];
				}

				// Travel starts at half the top speed and then accelerates toward it.
				speedY = maxSpeed >> 1;

				if (stateVars[8] == 0) {
					// The value 2 in the player's stateVars[8] marks the player as riding. It is
					// reset to 0 on arrival.
					player.stateVars[8] = 2;

					if (player.stateVars[16] == 0) {
						if (player.type == 0) {
							player.playAnimation(0, true);
						} else {
							player.playAnimation(2, true);
						}
					} else if (player.type == 0) {
						player.playAnimation(13, true);
					} else {
						player.playAnimation(12, true);
					}

					player.speedX = 0;
					player.speedY = 0;
					player.accelY2 = 0;
					player.accel2 = 0;
				}
			} else if (stateVars[0] == 1 && speedX == 0) {
				if (posX == stateVars[2] || posX == stateVars[1]) {
					if (posX > stateVars[9]) {
						accel2 = -stateVars[5];
						accelY = -stateVars[4];
					} else {
						accel2 = stateVars[5];
						accelY = stateVars[4];
					}

					speedX = accelY >> 1;
				}

				if (stateVars[8] == 0) {
					player.stateVars[8] = 2;
				}
			}
		}

		if (stateVars[0] == 0) {
			if (stateVars[8] == 0 && speedY != 0) {
				int dx = body.getLeft() - Actor.world.focusX;
				int dy = (player.posY >> 10) + player.body.getY() - Actor.world.focusY;
				Actor.world.cameraLocked = true;
				// The camera follows the ride by at most 3 px horizontally and 2 px vertically per
				// call, and is then clamped to the level bounds.
				int delta_x = Math.abs(dx) <= 3 ? dx : dx > 0 ? 3 : -3;
				int delta_y = Math.abs(dy) <= 2 ? dy : dy > 0 ? 2 : -2;
				Actor.world.cameraX += delta_x;
				Actor.world.cameraY += delta_y;
				Actor.world.cameraX = Math.max(0, Actor.world.cameraX);
				Actor.world.cameraX = Math.min(Actor.world.cameraX, Actor.world.boundLeft + Actor.world.boundWidth - Actor.world.viewWidth);
				Actor.world.cameraY = Math.max(0, Actor.world.cameraY);
				Actor.world.cameraY = Math.min(Actor.world.cameraY, Actor.world.boundTop + Actor.world.boundHeight - Actor.world.viewHeight);
			}

			// Arrival means the platform passed the target in its direction of travel. It is
			// snapped to the target, the target is swapped to the other end, and a 600-unit pause
			// starts.
			if (posY < stateVars[9] && speedY < 0 || posY > stateVars[9] && speedY > 0) {
				speedY = 0;
				accelY2 = 0;
				maxSpeed = 0;
				posY = stateVars[9];

				if (posY == stateVars[2]) {
					stateVars[9] = stateVars[1];
				} else {
					stateVars[9] = stateVars[2];
				}

				setPosition(posX, posY);
				stateVars[6] = 600;
				stateVars[0] = 2;

				if (stateVars[8] == 0) {
					player.stateVars[8] = 0;
					Actor.world.cameraLocked = false;
					Actor.world.shakeAccumX = 0;
					Actor.world.shakeAccumY = 0;
					return;
				}
			}
		} else if (stateVars[0] == 1 && (posX < stateVars[9] && speedX < 0 || posX > stateVars[9] && speedX > 0)) {
			speedX = 0;
			accel2 = 0;
			accelY = 0;
			posX = stateVars[9];

			if (posX == stateVars[2]) {
				stateVars[9] = stateVars[1];
			} else {
				stateVars[9] = stateVars[2];
			}

			setPosition(posX, posY);
			stateVars[6] = 600;
			stateVars[0] = 3;

			if (stateVars[8] == 0) {
				player.stateVars[8] = 0;
				Actor.world.cameraLocked = false;
				Actor.world.shakeAccumX = 0;
				Actor.world.shakeAccumY = 0;
			}
		}
	}

	private void tryAggro() {
		Actor player = Actor.world.player;

		if (player.stateVars[16] != 0) {
			return;
		}

		if (EventHandler.isHeld(16810000)) {
			if (player.stateVars[8] == 0 || player.stateVars[8] == 3) {
				if (stateVars[0] == 0) {
					if (player.body.collidesWithAt(body, 1)) {
						// A grab also needs the horizontal offset to be under one body width in
						// fixed point.
						if (Math.abs(player.posX - posX) < body.getBoundsWidth() << 10) {
							stateVars[0] = 1;

							if (player.type == 0) {
								EventHandler.pendingKey = 0;
								EventHandler.pendingCount = 0;
								player.stateVars[8] = 0;
								player.playAnimation(22, false);
								setPosition(player.posX, player.posY);
								player.speedX = 0;
								player.accel2 = 0;
								player.stateVars[8] = 2;
								// baseY and facing both take the player's facing.
								baseY = facing = player.facing;
							}

							mode = 3;
							tileHeight = 0;
							playAnimation(stateVars[2], false);
							return;
						}
					}
				}
			}
		}

		// stateVars[2] holds the animation id started by the grab. When it finishes, the player is
		// released.
		if (isState(stateVars[2]) && isAnimating()) {
			player.stateVars[8] = 0;
			setActive(true);
			return;
		}
	}

	private void tickWait(int delta) {
		Actor player = Actor.world.player;

		if (stateVars[0] == 1) {
			if (isState(1) || isState(3)) {
				if (player.body.collidesWithAt(body, 1)) {
					tryKnockback(this);

					if (isState(1)) {
						Display2.setFadeMode(4, 16711680, 250);
					}
				}

				if (stateVars[2] != 2) {
					if (isState(3)) {
						speedX = player.speedX;
					}

					if (isAnimating()) {
						setActive(true);
					}
				} else {
					if (posX >> 10 < Actor.world.cameraX || posX >> 10 > Actor.world.cameraX + Actor.world.viewWidth) {
						setActive(true);
					}
				}

				return;
			}
		} else if (stateVars[0] == 0) {
			// stateVars[1] is a countdown in delta units. Probes spawned below start it at 1500.
			stateVars[1] -= delta;

			if (stateVars[2] == 1) {
				if (player.speedX < player.accelY) {
					speedX = player.speedX - 40960;
				} else if (player.speedX > player.accelY) {
					speedX = player.speedX + 40960;
				}
			}

			if (stateVars[1] <= 0) {
				stateVars[0] = 1;

				if (stateVars[2] == 0) {
					playAnimation(1, false);
					// Variants 0 and 1 dereference owner. The spawning code in updateAI and
					// updateAttack always sets it.
					owner.playAnimation(1, false);
				} else if (stateVars[2] == 1) {
					playAnimation(3, false);
					setPosition(posX, player.posY);
					owner.playAnimation(8, false);
					speedX = player.speedX;
				} else if (stateVars[2] == 2) {
					playAnimation(3, false);
				}
			}
		}
	}

	private void updateAI() {
		Actor player = Actor.world.player;

		if (stateVars[0] == 4) {
			// Parked one body width left of the camera's left edge. The shift scales the whole
			// difference.
			posX = Actor.world.cameraX - body.getBoundsWidth() << 10;
			return;
		}

		if (stateVars[0] == 3) {
			int x = Actor.world.cameraX + (body.getBoundsWidth() >> 1) << 10;
			setPosition(x, posY);

			if (isAnimating()) {
				if (isState(3)) {
					Actor drop = Display2.createEntityAt(Actor.world.dropSprite, 48, posX >> 10, posY >> 10);
					drop.body.setVisible(true);
					drop.speedX = player.speedX - (player.speedX >> 2);
					drop.accel = 98304;
					Actor.world.addToFrame(drop);
					queueAnimation(4, false);
					return;
				}

				if (isState(4)) {
					queueAnimation(2, true);
					return;
				}

				if (isState(6)) {
					if (stateVars[3] == 0) {
						Actor probe = Display2.createEntityAt(Display2.sceneC, 9, player.posX >> 10, (player.posY >> 10) - (player.body.getBoundsHeight() >> 1));
						probe.stateVars[2] = 1;
						probe.stateVars[1] = 1500;
						probe.speedX = player.speedX;
						probe.owner = this;
						Actor.world.addToFrame(probe);
						stateVars[3] = 1;
						return;
					}
				} else {
					if (isState(8)) {
						queueAnimation(7, false);
						return;
					}

					if (isState(7)) {
						queueAnimation(2, true);
						stateVars[3] = 0;
					}
				}
			}
		} else if (stateVars[0] == 2) {
			// Unary minus applies before the arithmetic shift, giving half the player's speed in
			// the opposite direction. Negative odd values round toward negative infinity.
			speedX = -player.speedX >> 1;

			if (posX <= Actor.world.cameraX - body.getBoundsWidth() << 10) {
				queueAnimation(0, true);
				body.setVisible(false);
				stateVars[0] = 4;
				return;
			}
		} else if (stateVars[0] == 1) {
			speedX = player.speedX << 1;

			if (posX > Actor.world.cameraX + (body.getBoundsWidth() >> 1) << 10) {
				queueAnimation(2, true);
				stateVars[0] = 3;
			}
		}
	}

	private void updateAttack(int delta) {
		if (stateVars[0] == 0) {
			return;
		}

		// Only one actor at a time holds player.owner. It is released in state 2 only by the
		// holder.
		if (Actor.world.player.owner == null) {
			if (stateVars[0] != 2) {
				Actor.world.player.owner = this;
			}
		}

		Actor player = Actor.world.player;
		int aggroRange = 8;

		// The distance is converted to pixels, then to 24-pixel tiles. Range is 8 tiles across and
		// 5 down. Entry uses < and exit uses >, so exactly 8 or 5 tiles keeps the current
		// behaviour.
		if (Math.abs(player.posX - posX >> 10) / 24 < aggroRange) {
			if (Math.abs(player.posY - posY >> 10) / 24 < aggroRange - 3) {
				if (stateVars[0] == -1) {
					stateVars[0] = 1;
				}
			}
		}

		if (Math.abs(player.posX - posX >> 10) / 24 > aggroRange || Math.abs(player.posY - posY >> 10) / 24 > aggroRange - 3) {
			if (stateVars[0] != 2) {
				if (isAnimating() && isState(1)) {
					playAnimation(0, true);
				}

				speedX = 0;
				speedY = 0;
				return;
			}
		}

		if (speedX == 0) {
			speedX = -accelY;
		}

		if (stateVars[0] == 1) {
			if (stateVars[4] == 0 && stateVars[1] > 0) {
				stateVars[1] -= delta;

				if (stateVars[1] <= 0) {
					// Departure: the actor rises at its horizontal speed and speeds up 1.5 times.
					// For example, 87040 becomes 130560.
					speedY = -Math.abs(speedX);
					speedX += speedX >> 1;
					stateVars[0] = 2;
					return;
				}
			}

			if (isAnimating() && isState(1)) {
				playAnimation(0, true);
			}

			stateVars[2] += delta;

			// A probe is spawned at the player every stateVars[3] delta units.
			if (stateVars[2] >= stateVars[3]) {
				stateVars[2] = 0;
				Actor probe = Display2.createEntityAt(Display2.sceneC, 9, player.posX >> 10, (player.posY >> 10) - (player.body.getBoundsHeight() >> 1));
				probe.stateVars[2] = 0;
				probe.stateVars[1] = 1500;
				probe.queueAnimation(0, true);
				probe.owner = this;
				Actor.world.addToFrame(probe);
			}

			if (speedX > 0) {
				int limit;

				// With stateVars[4] = 1 the turn points are the screen edges. Otherwise they are
				// one player width beyond the player.
				if (stateVars[4] == 1) {
					limit = Actor.world.cameraX + Actor.world.viewWidth << 10;
				} else {
					limit = player.posX + (player.body.getWidth() << 10);
				}

				if (posX > limit) {
					facing = 0;
					// 87040 is 85 px in fixed point.
					speedX = -87040;
					accelY = speedX;
					accel2 = 0;
					return;
				}
			} else if (speedX < 0) {
				int limit;

				if (stateVars[4] == 1) {
					limit = Actor.world.cameraX << 10;
				} else {
					limit = player.posX - (player.body.getWidth() << 10);
				}

				if (posX < limit) {
					facing = 1;
					speedX = 87040;
					accelY = speedX;
					accel2 = 0;
					return;
				}
			}
		} else if (stateVars[0] == 2) {
			if (collidesWithWorld()) {
				if (Actor.world.player.owner == this) {
					Actor.world.player.owner = null;
				}

				setActive(true);
			}
		}
	}
}
