public final class Actor {

	public static Display2 world;
	public int laneIndex = -1;
	public int type;
	public Sprite body;
	public int facing;
	public int mode;
	private boolean airborne;
	public int tileHeight;
	public boolean active = true;
	private boolean locked;
	public int posX;
	public int posY;
	private int anchorX;
	private int targetY;
	public int speed;
	public int speedY;
	public int accel = 0;
	public int accel2;
	private int accelY2;
	public int accelY;
	private int maxSpeed = 409600;
	public int available;

	private static int[] attackStateIds = { 3, 4, 5, 6 };

	private boolean attacking;

	/** 播放这些动画时不能射击 */
	private int[] animIds;
	public int[] amounts;
	public int[] collisionBounds;
	public int combo;

	private static boolean canAttack;
	private static boolean paused;
	private static int counter;

	public int[] stateVars;

	public static boolean flying;
	private static boolean boosting;
	public static boolean pendingPause;

	private static int[] headHitRange = new int[] { 0, 0, 0, 0 };

	private static int flashWord = 2;
	private int currentWord;
	private int[] contextModes;

	private int frontTile;
	private int outerFront;
	private int outerBack;

	private static boolean blinking = false;
	private static int blinkTime = 0;

	private void update(int dt) {
		if (stateVars[8] != 1) {
			accel = 786432;
			maxSpeed = 409600;
		}
		if (Display2.companion != null) {
			Display2.companion.update(dt, false);
			Display2.companion.setPosition(this.posX >> 10, posY >> 10);
		}
		// Positions and speeds are fixed point with 10 fractional bits, so a posX of 10240 is
		// pixel 10.
		int px = this.posX >> 10;
		int boxBottom = body.getBoxY() + body.getBoxHeight();
		// One sub-unit is taken off before shifting, so a posY on an exact pixel reads one pixel
		// higher: 2048 gives pixel 1, not 2.
		int footRow = ((posY - 1 >> 10) + boxBottom) / world.tileHeight;
		int headRow = ((posY >> 10) + body.getBoxY()) / world.tileHeight;
		int boxX = body.getBoxX();
		int boxWidth = body.getBoxWidth();
		int left = px + boxX;
		int right = left + boxWidth;
		int leftCol = left / world.tileWidth;
		// Integer division truncates toward zero, so left = -5 with tileWidth 16 gives column 0;
		// the decrement turns it into -1.
		if (left < 0) {
			leftCol--;
		}
		int rightCol = right / world.tileWidth;
		// The last two columns lie one pixel outside each side of the box.
		checkTiles(headRow, footRow, leftCol, rightCol, (left - 1) / world.tileWidth, (right + 1) / world.tileWidth);
		// Set by checkTiles on falling out or touching a flag-4 tile; stateVars[15] counts down
		// once per call, not by dt, before game state 2.
		if (paused) {
			accel2 = 0;
			accelY = 0;
			this.speed = 0;
			combo = 0;
			if (--stateVars[15] <= 0) {
				if (pendingPause) {
					Display2.overlay.setEnabled(false);
					pendingPause = false;
				}
				world.setGameState(2);
			}
			return;
		}
		if (stateVars[29] > 0) {
			stateVars[29] -= dt;
		}
		if (stateVars[11] != 0 && stateVars[11] != -1 && --stateVars[9] < 0) {
			stateVars[11] = 0;
		}
		// 等待当前动画结束后切换到预定的动画
		if (stateVars[17] != -1) {
			if (isAnimating()) {
				boolean loop = stateVars[18] == 1;
				queueAnimation(stateVars[17], loop);
				stateVars[17] = -1;
				stateVars[8] = stateVars[26];
			}
			return;
		}
		// Bit 2 of stateVars[16] holds the actor still until the transition animation ends; if
		// only bit 0 is left, stateVars[28] is cleared.
		if ((stateVars[16] & 2) != 0) {
			if (isAnimating()) {
				stateVars[16] &= ~2;
				if (stateVars[16] == 1) {
					stateVars[28] = 0;
				}
			}
			return;
		}
		if (stateVars[8] == 2) {
			return;
		}
		if (stateVars[8] != 12 && stateVars[8] != 13) {
			if (stateVars[40] > 0) {
				stateVars[40] -= dt;
			}
			if (stateVars[29] > 0) {
				stateVars[29] -= dt;
			}
			if (stateVars[44] > 0) {
				stateVars[44] -= dt;
			} else {
				stateVars[45] = 1;
			}
			// 本帧的按键：强制按键、自动移动目标或玩家输入
			int keys = 0;
			if (stateVars[14] != 0) {
				keys = stateVars[14];
			} else if (stateVars[12] >= 0) {
				int diff;
				if ((diff = stateVars[12] - body.getX() / world.tileWidth) > 0) {
					keys = 32;
				} else if (diff < 0) {
					keys = 64;
				} else {
					stateVars[12] = -1;
				}
			} else if (stateVars[13] >= 0) {
				int diff;
				if ((diff = stateVars[13] - body.getY() / world.tileHeight) < 0 && speedY > 0) {
					keys = 256;
				} else if (diff >= 0) {
					stateVars[13] = -1;
				}
			} else if (world.inputEnabled) {
				// Only these masks count while held; every other key counts only on the frame it
				// is pressed.
				keys = Input.pressed | Input.held & 0x10 | Input.held & 0x100 | Input.held & 0x80000
						| Input.held & 0x20000 | Input.held & 0x80;
			}
			accel2 = 0;
			accelY = 0;
			boosting = false;
			if (flying) {
				accel = 393216;
				stateVars[33] -= dt;
				if (stateVars[33] < 0) {
					// The cap is checked before adding, so the value can pass 700 by up to
					// stateVars[32] once: 690 + 20 gives 710, and the next refill clamps it to
					// 700.
					stateVars[30] = stateVars[30] > 700 ? 700 : stateVars[30] + stateVars[32];
					stateVars[33] = -1;
				}
				// accelY is still 0 here, so this only tests whether speed is positive.
				if (this.speed > accelY) {
					accel2 = 307200;
				} else {
					accel2 = 358400;
				}
				accelY = 143360;
			}
			// Holding both 64 and 32 cancels horizontal input.
			if (checkBit(keys, 64) && !checkBit(keys, 32)) {
				if (stateVars[8] == 0) {
					if (stateVars[16] == 0) {
						accel2 = -614400;
						accelY = -143360;
						facing = 0;
					} else if (!flying) {
						stateVars[28] = 0;
						accel2 = -921600;
						accelY = -245760;
					}
					// On the ground, reversing direction drops the opposite speed at once instead
					// of braking.
					if (!flying && active && this.speed > 0) {
						this.speed = 0;
					}
				}
			} else if (checkBit(keys, 32) && !checkBit(keys, 64)) {
				if (stateVars[8] == 0) {
					if (stateVars[16] == 0) {
						accel2 = 614400;
						accelY = 143360;
						facing = 1;
					} else if (!flying) {
						stateVars[28] = 0;
						accel2 = 921600;
						accelY = 245760;
					}
					if (!flying && active && this.speed < 0) {
						this.speed = 0;
					}
				}
			} else if (active) {
				if (stateVars[8] == 3) {
					this.speed = 0;
					accel2 = 0;
					accelY = 0;
				} else if (stateVars[8] == 5) {
					this.speed = 256000;
				}
				if (!flying) {
					if (stateVars[16] == 0) {
						this.speed = 0;
						accel2 = 0;
						accelY = 0;
					} else if (stateVars[28] == 0) {
						accel2 = 409600;
						accelY = 0;
						if (this.speed == 0) {
							accel2 = 0;
						}
					}
				}
			}
			int canShoot = 1;
			// When shooting is blocked, the fire key drives the melee combo below instead of a
			// projectile.
			if (stateVars[39] == 1 || attacking && stateVars[8] != 0) {
				canShoot = 0;
			}
			for (int idx = 0; idx < animIds.length; idx++) {
				if (isState(animIds[idx])) {
					canShoot = 0;
					break;
				}
			}
			available |= 2;
			if (checkBit(keys, 16)) {
				if (active) {
					if (stateVars[16] == 0) {
						if (canShoot == 0) {
							if (checkBit(Input.held, 16)) {
								if (attacking) {
									// Next combo step, or -1 after stateVars[2] steps: with
									// stateVars[2] = 3 and step 2 done, the result is -1.
									// attackStateIds has four entries, so stateVars[2] must not
									// exceed 4.
									int next = stateVars[3] + 1 < stateVars[2] ? stateVars[3] + 1 : -1;
									stateVars[4] = next;
									setQueued(false);
								} else if (stateVars[8] == 0) {
									stateVars[4] = 0;
								}
								stateVars[8] = 3;
								stateVars[27] = 0;
							}
						} else {
							setQueued(false);
							resetAttack();
							if (stateVars[8] == 3) {
								if (stateVars[27] == 0) {
									playAnimation(22, false);
									int dir = facing == 0 ? -1 : 1;
									Sound.play((byte) 0, 184549722, false);
									// 368640 in fixed point is 360 pixels, signed by facing.
									world.spawnProjectile(this, 0, dir * 368640, 0, this.posX, posY, facing);
									stateVars[27] = 1;
								}
							} else if (stateVars[8] == 0) {
								stateVars[8] = 3;
								playAnimation(21, false);
								stateVars[27] = 1;
							}
						}
						this.speed = 0;
						accel2 = 0;
					} else if (flying) {
						// Each boosting frame spends stateVars[31] from stateVars[30]; once it
						// runs short, the store empties and stateVars[33] = 3000 delays the refill
						// at the top.
						if (stateVars[30] > stateVars[31]) {
							if (Input.justPressed(16)) {
								Sound.play((byte) 0, 184549665, false);
							}
							boosting = true;
							stateVars[30] -= stateVars[31];
							accelY = 307200;
						} else {
							stateVars[30] = 0;
							stateVars[33] = 3000;
						}
					}
				}
			} else if ((checkBit16(Input.released) || !checkBit(keys, 16)) && isState(23)) {
				stateVars[8] = 0;
				stateVars[27] = 0;
				queueAnimation(2, false);
			}
			// 655616 is 0x80000 | 0x20000 | 0x100, any of the three jump-related keys.
			if (checkBit(keys, 655616)) {
				if (stateVars[8] == 0) {
					if (stateVars[16] == 0) {
						if (active) {
							if (checkBit(Input.held, 655616)) {
								if (checkBit(Input.held, 524288) && !checkBit(Input.held, 131072)) {
									facing = 0;
								} else if (checkBit(Input.held, 131072) && !checkBit(Input.held, 524288)) {
									facing = 1;
								}
								active = false;
								speedY = -291840;
								queueAnimation(7, false);
							}
						} else {
							if (checkBit(keys, 524288) && checkBit(keys, 131072)) {
								accel2 = 0;
								accelY = 0;
							} else if (checkBit(keys, 524288)) {
								accel2 = -614400;
								accelY = -143360;
								facing = 0;
							} else if (checkBit(keys, 131072)) {
								accel2 = 614400;
								accelY = 143360;
								facing = 1;
							}
							if (this.posX == 0) {
								this.posX = accelY;
							}
						}
					} else if (!flying && world.hasTileFlag(world.tileAt(rightCol - 1, footRow - stateVars[25]), 0)
							&& world.hasTileFlag(world.tileAt(rightCol, footRow - stateVars[25] + 1), 0)) {
						playAnimation(10, false);
						stateVars[16] = 2;
						this.speed = 0;
						accelY = 0;
						accel2 = 0;
						return;
					}
				}
			} else if (checkBit(keys, 128)) {
				if (stateVars[8] == 0 && active && stateVars[6] == 0) {
					if (stateVars[16] == 0) {
						int clear = 1;
						// The head probe uses headHitRange relative to the actor's pixel position;
						// both corners must carry flag 0 for the move to be allowed.
						int checkRow = ((posY >> 10) + headHitRange[1]) / world.tileHeight;
						int checkLeft = ((this.posX >> 10) + headHitRange[0]) / world.tileWidth;
						int checkRight = ((this.posX >> 10) + headHitRange[0] + headHitRange[2]) / world.tileWidth;
						if (!world.hasTileFlag(world.tileAt(checkLeft, checkRow), 0)
								|| !world.hasTileFlag(world.tileAt(checkRight, checkRow), 0)) {
							clear = 0;
						}
						if (clear != 0) {
							if (isState(2)) {
								int size = world.entities.size();
								for (int index = 0; index < size; index++) {
									Actor other;
									// Only these entity types block, and only while they are
									// outside the camera rectangle and overlap the head range.
									if (((other = (Actor) world.entities.elementAt(index)).type == 19 || other.type == 1
											|| other.type == 3 || other.type == 59 || other.type == 67 || other.type == 61)
											&& !other.body.overlapsRect(world.cameraX, world.cameraY, world.cameraWidth,
													world.cameraHeight)
											&& other.body.overlaps(body, headHitRange)) {
										clear = 0;
									}
								}
							} else {
								clear = 0;
							}
						}
						if (clear != 0) {
							playAnimation(11, false);
							stateVars[16] = 1;
							// Bit 2 makes the following frames wait at the transition check until
							// animation 11 ends, leaving stateVars[16] = 1.
							stateVars[16] |= 2;
							this.speed = 0;
							accel2 = 0;
							return;
						}
					}
				} else if (stateVars[8] == 1) {
					changeState(0);
				}
			}
			if (stateVars[8] != 0) {
				if (stateVars[8] == 3) {
					if (active) {
						if (canShoot == 0) {
							if (stateVars[4] != -1) {
								stateVars[3] = stateVars[4];
								playAnimation(attackStateIds[stateVars[3]], false);
								stateVars[4] = -1;
								return;
							}
							if (isAnimating()) {
								// Finishing the last combo step also drops any queued attack.
								if (isState(attackStateIds[stateVars[2] - 1])) {
									setQueued(false);
								}
								this.speed = 0;
								stateVars[8] = 0;
								queueAnimation(2, false);
								return;
							}
						} else if (stateVars[27] == 1 && isAnimating()) {
							if (isState(21)) {
								queueAnimation(22, false);
								int dir = facing == 0 ? -1 : 1;
								Sound.play((byte) 0, 184549722, false);
								world.spawnProjectile(this, 0, dir * 368640, 0, this.posX, posY, facing);
								stateVars[27] = 1;
								return;
							}
							if (isState(22)) {
								if (checkBit(keys, 16)) {
									stateVars[27] = 1;
									queueAnimation(23, false);
									return;
								}
								stateVars[27] = 0;
								stateVars[8] = 0;
								queueAnimation(2, false);
								return;
							}
							if (isState(23)) {
								stateVars[27] = 0;
								return;
							}
						}
					}
				} else if (stateVars[8] == 5 && isAnimating()) {
					stateVars[8] = 0;
					this.speed = 0;
					accel2 = 0;
					accelY = 143360;
					return;
				}
			} else if (!active) {
				// targetY below posY while not active starts the falling animation, 8 or 16
				// depending on stateVars[16].
				if (targetY < posY) {
					if (stateVars[16] == 0) {
						if (!isState(8)) {
							queueAnimation(8, false);
							return;
						}
					} else if (!isState(16)) {
						queueAnimation(16, false);
						return;
					}
				}
			} else if (active) {
				if (isState(8)) {
					this.speed = 0;
					speedY = 0;
					playAnimation(9, false);
					return;
				}
				if (isState(16)) {
					playAnimation(17, false);
					return;
				}
				if (isState(9) && !isAnimating()) {
					this.speed = 0;
					speedY = 0;
					accel2 = 0;
					accelY2 = 0;
					return;
				}
				if (stateVars[7] == 1) {
					available = 7;
					changeState(stateVars[8]);
				}
				if (accel2 != 0) {
					if (stateVars[16] == 0) {
						if (isState(2)) {
							queueAnimation(1, false);
							return;
						}
						if (isState(1)) {
							if (isAnimating()) {
								queueAnimation(0, true);
								return;
							}
							return;
						}
						queueAnimation(0, true);
						return;
					}
					if (isState(17)) {
						if (isAnimating()) {
							queueAnimation(12, true);
						}
						return;
					}
					if (this.speed != 0) {
						queueAnimation(14, true);
						return;
					}
				} else {
					if (stateVars[16] == 0) {
						if (isState(0)) {
							queueAnimation(1, false);
							return;
						}
						if (isState(1)) {
							if (isAnimating()) {
								queueAnimation(2, true);
								return;
							}
							return;
						}
						queueAnimation(2, true);
						return;
					}
					if (isState(17)) {
						if (isAnimating()) {
							queueAnimation(12, true);
						}
						return;
					}
				}
				queueAnimation(12, true);
			}
			return;
		}
	}

	private static boolean checkBit(int value, int mask) {
		if ((value & mask) != 0) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean checkBit16(int value) {
		if ((value & 0x10) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final void handleEvent() {
		if (type == 35) {
			stateVars[0] = 0;

			if (world.player.stateVars[16] == 1) {
				world.player.playAnimation(10, false);
				world.player.stateVars[16] = 0;
				world.player.stateVars[16] |= 2;

				// 取消位移
				world.player.speed = 0;
				world.player.accel2 = 0;
				world.player.accelY = 0;
			}
			world.player.stateVars[6] = 1;
			return;
		}
		if (type == 1) {
			queueAnimation(2, false);
			return;
		}
		if (type == 58) {
			// The shift applies to the whole sum: cameraX 100 and box width 20 place it at pixel
			// 80, 81920 in fixed point, vertically centred on screen.
			this.setPosition(world.cameraX - body.getBoxWidth() << 10, world.cameraY + (GameMain.screenHeight >> 1) << 10);
			queueAnimation(4, true);
			speed = 122880;
			stateVars[0] = 0;
			body.setVisible(true);
			return;
		}
		if (type == 56) {
			pendingPause = true;
			return;
		}
		if (type == 41) {
			if (stateVars[0] == 10) {
				stateVars[0] = 9;
				stateVars[1] = 100;
				return;
			}
		} else {
			if (type == 67) {
				stateVars[12] = 1;
				body.setVisible(true);
				return;
			}
			if (type == 12 && stateVars[0] == 0) {
				stateVars[0] = 1;
				accelY = stateVars[5];
				speed = -accelY;
			}
		}
	}

	public final void setActive(boolean state) {
		// The actor is marked for removal in both cases; state only picks lane value 2 or 0.
		world.markForRemoval(this);
		if (laneIndex >= 0) {
			if (state) {
				world.entityState[laneIndex] = 2;
			} else
				world.entityState[laneIndex] = 0;
		}
	}

	/**
	 * 将当前状态保存到contextModes。
	 */
	public final void saveState() {
		if (type == -1) {
			return;
		}
		contextModes[0] = facing;
		contextModes[1] = active ? 1 : 0;
		contextModes[2] = airborne ? 1 : 0;
		contextModes[3] = posX;
		contextModes[4] = posY;
		contextModes[5] = anchorX;
		contextModes[6] = targetY;
		contextModes[7] = available;
		contextModes[8] = body.view.current;
		contextModes[9] = (body.mirrored) ? 1 : 0;
		contextModes[10] = (body.isVisible()) ? 1 : 0;
		contextModes[11] = speed;
		contextModes[12] = combo;
		contextModes[13] = mode;
		contextModes[14] = accel;
		contextModes[15] = tileHeight;
		if (dictionaryTable[type] > 0)
			System.arraycopy(stateVars, 0, contextModes, 16,
					dictionaryTable[type]);
	}

	/**
	 * 从contextModes还原状态。
	 */
	public final void restoreState() {
		// Type -1 has nothing saved and is skipped.
		if (type == -1) {
			return;
		}
		facing = contextModes[0];
		active = contextModes[1] != 0;
		airborne = contextModes[2] != 0;
		posX = contextModes[3];
		posY = contextModes[4];
		anchorX = contextModes[5];
		targetY = contextModes[6];
		available = contextModes[7];
		tileHeight = contextModes[15];
		speed = contextModes[11];
		combo = contextModes[12];
		mode = contextModes[13];
		accel = contextModes[14];
		// Vertical speed and both accelerations always restart at zero; they are not saved.
		speedY = 0;
		accel2 = 0;
		accelY2 = 0;

		playAnimation(contextModes[8], contextModes[9] != 0);
		body.setVisible(contextModes[10] != 0);
		this.setPosition(posX, posY);
		if (dictionaryTable[type] > 0)
			System.arraycopy(contextModes, 16, stateVars, 0,
					dictionaryTable[type]);
		if (type == 0) {
			paused = false;
			speed = 0;
			int animid = -1;
			if (stateVars[16] == 1)
				animid = 13;
			else if (stateVars[16] == 0)
				animid = 0;
			queueAnimation(animid, true);
			return;
		}
		if (type == 2) {
			paused = false;
			speed = 0;
			int animid = -1;
			if (stateVars[16] == 1)
				animid = 12;
			else if (stateVars[16] == 0)
				animid = 2;
			queueAnimation(animid, true);
		}
	}

	public static void setQueued(boolean queued) {
		Actor player = world.player;
		if (player != null) {
			// A player that is not active or has stateVars[16] == 1 can never hold a queued
			// attack.
			if (!player.active || player.stateVars[16] == 1)
				queued = false;

			if (queued) {
				player.attacking = true;
				player.stateVars[23] = player.stateVars[24];
			} else {
				player.attacking = false;
				player.stateVars[23] = -1;
			}
		}
	}

	public static void resetAttack() {
		// Only a type-0 player has its combo state cleared.
		if (world.player.type == 0) {
			world.player.stateVars[0] = -1;
			world.player.stateVars[3] = -1;
			world.player.stateVars[4] = -1;
			world.player.stateVars[8] = 0;
		}
	}

	private void checkTiles(
			int top,
			int bottom,
			int left,
			int right,
			int outerLeft,
			int outerRight)
		{
			// canAttack is recomputed on every call and stays false while paused or dying.
			canAttack = false;

			if (paused)
				return;

			// 掉出关卡下边界
			if (this.posY >> 10 >
			world.boundTop +
			world.boundHeight)
			{
				paused = true;
				// The countdown starts only if one is not already running.
				if (stateVars[15] <= 0)
					stateVars[15] = 20;
				return;
			}

			//判断当前玩家实体是否碰到Tile
			if (world.hasTileFlag(world.tileAt(left, bottom), 4)
			|| world.hasTileFlag(world.tileAt(right, bottom), 4)
			|| world.hasTileFlag(world.tileAt(left, top), 4)
			|| world.hasTileFlag(world.tileAt(right, top), 4))
			{
				paused = true;
				if (stateVars[15] <= 0)
					stateVars[15] = 20;
				return;
			}

			// 按朝向取前方和后方的列
			if (this.facing == 0)
			{
				this.frontTile = left;
				this.outerFront = outerLeft;
				this.outerBack = outerRight;
			}
			else
			{
				this.frontTile = right;
				this.outerFront = outerRight;
				this.outerBack = outerLeft;
			}

			// Set only with stateVars[16] == 0, when the outer column in front has flag 5 and the
			// one behind lacks flag 1.
			if (stateVars[16] == 0
			&& world.hasTileFlag(world.tileAt(this.outerFront, top), 5)
					&& !world.hasTileFlag(world.tileAt(this.outerBack, top), 0x1))
				canAttack = true;

		}

	private static void changeState(int state) {
		// The previous state goes to stateVars[7] before the new one is stored.
		world.player.stateVars[7] = world.player.stateVars[8];
		world.player.stateVars[8] = state;
	}

	private static void scheduleAnimation(int anim, boolean loop, int nextState) {
		// Used by update once the current animation ends; stateVars[17] = -1 means nothing is
		// pending.
		world.player.stateVars[17] = anim;
		world.player.stateVars[18] = loop ? 1 : 0;
		world.player.stateVars[26] = nextState;
	}

	// 在两者判定框重叠区域的中心生成命中特效
	private static void spawnHitEffect(Actor attacker, Actor target) {
		if (Display2.effectTemplate != null) {
			int attackLeft = (attacker.posX >> 10) + attacker.body.getAttackX();
			int attackRight = attackLeft + attacker.body.getAttackWidth();
			int targetLeft = (target.posX >> 10) + target.body.getBoxX();
			int targetRight = targetLeft + target.body.getBoxWidth();
			int maxLeft = Math.max(attackLeft, targetLeft);
			// Centre of the overlap: attack 10..30 and target 20..50 give 20 + (10 >> 1) = 25. The
			// subtraction binds before the shift.
			int centerX = maxLeft + (Math.min(attackRight, targetRight) - maxLeft >> 1);
			int attackTop = (attacker.posY >> 10) + attacker.body.getAttackY();
			int attackBottom = attackTop + attacker.body.getAttackHeight();
			int targetTop = (target.posY >> 10) + target.body.getBoxY();
			int targetBottom = targetTop + target.body.getBoxHeight();
			int maxTop = Math.max(attackTop, targetTop);
			int centerY = maxTop + (Math.min(attackBottom, targetBottom) - maxTop >> 1);
			Actor effect = Display2.createActor(Display2.effectTemplate, 39, centerX, centerY);
			effect.body.setVisible(true);
			world.addEntity(effect);
		}
	}

	private void setMode(int newMode) {
		mode = newMode;
		world.markForRemoval(this);
		world.addEntity(this);
	}

	private void followPlayer(int dt) {
		Actor player = world.player;
		setPosition(player.posX, player.posY);
		if (blinking) {
			body.setVisible(true);
			if (blinkTime == 0) {
				queueAnimation(0, true);
			}
			// The actor stays visible until the accumulated dt passes 400.
			if ((blinkTime += dt) > 400) {
				body.setVisible(false);
				blinking = false;
			}
		}
	}
}
