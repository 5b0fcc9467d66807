import javax.microedition.lcdui.Graphics;

/**
 * Game object with fixed-point position, speed and acceleration, tile and platform collision, and
 * drawing of its sprite, blink and health bars.
 */
public final class Actor {
	public static DontStartSeven world;

	public int id = -1;
	public int type;
	public AnimatedSprite body;
	public int facing;
	public int mode;
	private boolean airborne;
	public int tileHeight;
	public boolean active = true;
	private boolean blocked;
	// positions are fixed-point values with 10 fractional bits
	public int posX, posY;
	private int anchorX;
	private int targetY;
	public int speedX, speedY;
	public int accel = 0;
	public int accel2;
	private int accelY2;
	public int accelY;
	private int maxSpeed = 409600;
	public int available;

	private static int[] animFrames = {2, 3, 4, 5};

	public int[] amounts;
	public int health;
	public int[] stateVars;
	public static boolean autoFire;
	public Actor owner;

	private static int blinkRate = 2;

	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
		if (this.body != null) this.body.setOffset(this.posX >> 10, this.posY >> 10);
	}

	/**
	 * Takes pixel coordinates, unlike setPosition which takes fixed-point; the anchor bits shift
	 * the point by the body's center and half its size before it is stored with << 10.
	 */
	public final void placeAt(int posX, int posY, int anchor) {
		if ((anchor & 1) != 0) posX -= this.body.centerX;
		else if ((anchor & 8) != 0) posX -= (this.body.centerX + (this.body.getWidth() >> 1));
		else if ((anchor & 4) != 0) posX -= (this.body.centerX - (this.body.getWidth() >> 1));
		if ((anchor & 2) != 0) posY -= this.body.centerY;
		else if ((anchor & 32) != 0) posY -= (this.body.centerY + (this.body.getHeight() >> 1));
		else if ((anchor & 16) != 0) posY -= (this.body.centerY - (this.body.getHeight() >> 1));
		if (this.body != null) this.body.setOffset(posX, posY);
		this.posX = posX << 10;
		this.posY = posY << 10;
	}

	public final boolean isAnimating() {
		return this.body.view.isPlaying();
	}

	public final boolean isState(int anim) {
		return (this.body.view.animation == anim);
	}

	public final void playAnimation(int anim, boolean loop) {
		int flip = this.facing == 0 ? 2 : 0;
		this.body.setSprite(anim, flip, loop, true);
		this.body.updateBounds();
	}

	public final void queueAnimation(int anim, boolean loop) {
		int flip = this.facing == 0 ? 2 : 0;
		this.body.setSprite(anim, flip, loop, false);
	}

	public final void update(int dt) {
		this.body.view.setTransform(this.facing == 0 ? 2 : 0);
		this.body.setFrame(dt, this.type != -1);
		if (DontStartSeven.gameMode == 0 && (this.type == 1 || this.type == 3 || this.type == 59 || this.type == 67)
			&& world.roundWon) {
			this.update2(dt);
			return;
		} else if (DontStartSeven.freeMove) {
			if (this.type == 0 || this.type == 2) {
				// Moves a fixed 20 pixels (20480 >> 10) per call whatever dt is, and only in one
				// direction, because of the else-if chain.
				if (EventHandler.isKeyDown(64)) this.posX -= 20480;
				else if (EventHandler.isKeyDown(32)) this.posX += 20480;
				else if (EventHandler.isKeyDown(256)) this.posY -= 20480;
				else if (EventHandler.isKeyDown(128)) this.posY += 20480;
				this.setPosition(this.posX, this.posY);
			}
			return;
		} else if (this.type == 21) {
			if (this.body.collidesWith(this.world.player.body)) {
				world.saveState();
				setActive(true);
			}
			return;
		}
		// The signs of accel2 and accelY2 are flipped so that speedX always moves toward accelY
		// and speedY toward maxSpeed (409600, which is 400 pixels per 1000 dt units).
		if (this.accel != 0) this.accelY2 = this.accel;
		if (this.speedX > this.accelY) {
			if (this.accel2 > 0) this.accel2 = -this.accel2;
		} else if (this.speedX < this.accelY) {
			if (this.accel2 < 0) this.accel2 = -this.accel2;
		}
		if (this.speedY > this.maxSpeed) {
			if (this.accelY2 > 0) this.accelY2 = -this.accelY2;
		} else if (this.speedY < this.maxSpeed) {
			if (this.accelY2 < 0) this.accelY2 = -this.accelY2;
		}

		int movedX;
		if (this.accel2 != 0 && this.speedX != this.accelY) {
			// Uses the average speed over the step: (v + a*dt/2) * dt. For example, speedX 10240,
			// accel2 20480 and dt 100 give (10240 + 1024) * 100 / 1000 = 1126. The speed itself is
			// only updated after collisions, further down.
			movedX = (this.speedX + this.accel2 * dt / 2000) * dt / 1000;
		} else {
			movedX = this.speedX * dt / 1000;
		}
		// The pre-move position is kept so that collision can compare old and new tile rows and a
		// platform can pass on how far it moved.
		this.targetY = this.posY;
		this.anchorX = this.posX;
		this.posX += movedX;
		int movedY;
		if (this.accelY2 != 0 && this.speedY != this.maxSpeed) {
			movedY = (this.speedY + this.accelY2 * dt / 2000) * dt / 1000;
		} else {
			movedY = this.speedY * dt / 1000;
		}
		this.posY += movedY;
		// Both flags are cleared every step and set again only when a floor or platform stops the
		// fall.
		this.active = false;
		this.airborne = false;

		if (this.available != 0) {
			boolean moveX = ((this.available & 1) != 0);
			boolean moveY = ((this.available & 2) != 0);
			boolean floor = ((this.available & 4) != 0 || moveY);
			this.setPosition(this.posX, this.posY);

			// the player may land on top of a moving platform and is carried along with it
			if (floor && this == world.player) {
				// Old bottom edge in fixed-point. The player lands only if this edge was at or
				// above the platform, and is then snapped onto its top and shifted by the
				// platform's own movement (posX - anchorX).
				int ma = this.targetY + ((this.body.getY() + this.body.getBoundsHeight()) << 10);
				stateVars[5] = 0;

				for (int li = world.visibleSprites.size() - 1; li >= 0; li--) {
					Actor p;
					if ((p = (Actor)world.visibleSprites.elementAt(li)).tileHeight != 0) {
						if (moveY && p != this) {
							if (ma <= p.targetY + (p.body.getY() << 10) || ma <= p.targetY + ((p.body.getY() + p.body.getBoundsHeight()) << 10)) {
								if (this.body.collidesWith(p.body)) {
									this.posY = p.posY + ((p.body.getY() - (this.body.getY() + this.body.getBoundsHeight())) << 10);
									this.speedY = 0;
									this.posX += (p.posX - p.anchorX);
									this.active = true;
									this.airborne = true;
									break;
								}
							}
						}
					}
				}
			}

			int px = this.posX >> 10;
			int bahb = this.body.getY() + this.body.getBoundsHeight();

			// (targetY - 1) >> 10, since minus binds before shift. The -1 counts an edge lying
			// exactly on a tile boundary as in the row above. il < sl means the bottom edge
			// crossed into a new row this step, and adil > asil means the top edge did.
			int il = (((this.targetY) - 1 >> 10) + bahb) / world.tileHeight;
			int bottomY = ((this.posY) - 1 >> 10) + bahb;
			int sl = bottomY / world.tileHeight;
			int adil = ((this.targetY >> 10) + this.body.getY()) / world.tileHeight;
			int asil = ((this.posY >> 10) + this.body.getY()) / world.tileHeight;

			int mxl = this.body.getX(), vil = this.body.getBoundsWidth();
			int bal, bar = (bal = (px + mxl)) + vil;
			int kol = bal / world.tileWidth, sagEsanal = bar / world.tileWidth;
			// Division truncates toward zero, so a negative edge is moved one column left to floor
			// it: -5 / 16 gives 0, then -1.
			if (bal < 0) kol--;

			if (moveX) {
				if (this.posX > this.anchorX) {
					for (int i = adil; i <= il; i++) {
						if (!world.isSolidTile(world.tileAt(sagEsanal, i), 0)) {
							// Equal to ((col * tileWidth - vil - mxl) << 10) - 1, which leaves the
							// right edge one fixed unit short of the wall. With col 5, width 16,
							// vil 10 and mxl 2 this gives 69631, or pixel 67, so the edge ends at
							// pixel 79. The column is then decremented so the floor test below
							// uses the column now occupied.
							this.posX = ((sagEsanal * world.tileWidth - 1) - vil - mxl + 1 << 10) - 1;
							sagEsanal--;
							this.speedX = 0;
							this.accelY = 0;
							break;
						}
					}
				} else if (this.posX < this.anchorX) {
					for (int i = adil; i <= il; i++) {
						if (!world.isSolidTile(world.tileAt(kol, i), 0)) {
							this.posX = ((kol + 1) * world.tileWidth) - mxl << 10;
							kol++;
							this.speedX = 0;
							this.accelY = 0;
							break;
						}
					}
				}
			}

			// No floor test once the bottom edge is below the map.
			if (floor && bottomY < world.mapPixelHeight) {
				int kt = world.tileAt(kol, sl), st = world.tileAt(sagEsanal, sl);
				if (il < sl) {
					if (moveY) {
						if (world.isSolidTile(kt, 1)) {
							// Puts the bottom edge on the top of row sl.
							this.posY = sl * world.tileHeight - bahb << 10;
							this.speedY = 0;
							this.active = true;
						} else if (world.isSolidTile(st, 1)) {
							this.posY = sl * world.tileHeight - bahb << 10;
							this.speedY = 0;
							this.active = true;
						}
					} else {
						if (!world.isSolidTile(kt, 0)) {
							this.posY = sl * world.tileHeight - bahb << 10;
							this.speedY = 0;
							this.active = true;
						} else if (!world.isSolidTile(st, 0)) {
							this.posY = sl * world.tileHeight - bahb << 10;
							this.speedY = 0;
							this.active = true;
						}
					}
				} else if (adil > asil) {
					if (!world.isSolidTile(world.tileAt(kol, asil), 0)) {
						// Puts the top edge on the bottom of row asil.
						this.posY = ((asil + 1) * world.tileHeight) - this.body.getY() << 10;
						this.speedY = 0;
					} else if (!world.isSolidTile(world.tileAt(sagEsanal, asil), 0)) {
						this.posY = ((asil + 1) * world.tileHeight) - this.body.getY() << 10;
						this.speedY = 0;
					}
				}
			}
		}

		this.setPosition(this.posX, this.posY);

		if (this.accelY2 != 0) {
			this.speedY += (this.accelY2 * dt / 1000);
			// Clamped so the speed never passes its target.
			if ((this.accelY2 > 0 && this.speedY >= this.maxSpeed) || (this.accelY2 < 0 && this.speedY <= this.maxSpeed)) this.speedY = this.maxSpeed;
		}
		if (this.accel2 != 0) {
			this.speedX += (this.accel2 * dt / 1000);
			if ((this.accel2 > 0 && this.speedX >= this.accelY) || (this.accel2 < 0 && this.speedX <= this.accelY)) this.speedX = this.accelY;
		}

		this.update2(dt);
	}

	public final void paint(Graphics g, int startX, int startY) {
		int x = DontStartSeven.identityH(this.body.offsetX) + startX, y = DontStartSeven.identityE(this.body.offsetY) + startY + 12;
		if (this.type == 0 || this.type == 2) {
			if (this.stateVars[11] != 0 && this.stateVars[11] != -1 && this.health > 0) {
				// With blinkRate 2 this draws while stateVars[9] % 4 < 2, so two steps out of
				// four.
				if (this.stateVars[9] % (blinkRate << 1) < blinkRate) {
					if (DontStartSeven.sceneE != null) {
						if (this.type == 2 && autoFire && EventHandler.isKeyDown(16) && this.stateVars[30] > 0) {
							if (!DontStartSeven.sceneE.isVisible()) {
								DontStartSeven.sceneE.setVisible(true);
								DontStartSeven.sceneE.setSprite(0, 0, true, false);
							}
						} else DontStartSeven.sceneE.setVisible(false);
						DontStartSeven.sceneE.paint(g, x, y);
					}
					this.body.paint(g, x, y);
				}
			} else {
				if (DontStartSeven.sceneE != null) {
					if (this.type == 2 && autoFire && EventHandler.isKeyDown(16) && this.stateVars[30] > 0) {
						if (!DontStartSeven.sceneE.isVisible()) {
							DontStartSeven.sceneE.setVisible(true);
							DontStartSeven.sceneE.setSprite(0, 0, true, false);
						}
					} else DontStartSeven.sceneE.setVisible(false);
					DontStartSeven.sceneE.paint(g, x, y);
				}
				this.body.paint(g, x, y);
			}
		} else {
			if (this.body.isVisible() && ((this.type == 1 && this.stateVars[0] != 0) || (this.type == 3 && (this.stateVars[0] != 13 && this.stateVars[0] != 12)) || (this.type == 59 || this.type == 67))) {
				int tb = 10000, y2 = DontStartSeven.identityI(this.body.getHeight()) + 24;
				g.setColor(0x000000);
				if (this.type == 1) tb = 2700;
				else if (this.type == 3) tb = 1350;
				else if (this.type == 59) {
					tb = 3000;
					g.setColor(0xff0000);
				} else if (this.type == 67) tb = 6000;
				if (this.health > 0) {
					g.drawRect(x - 13, y - y2, 27, 5);
					g.setColor(0x555954);
					g.fillRect(x - 13 + 1, y - y2 + 1, 26, 4);
					if (this.type == 59) g.setColor(0x00ffff);
					else g.setColor(0x8AFF00);
					// The bar fills 26 * health / tb pixels. For type 1, health 1350 gives 13 of
					// 26.
					g.fillRect(x - 13 + 1, y - y2 + 1, 26 * this.health / tb, 4);
				}
			} else if (this.type == 36 || ((this.type == 41 || this.type == 56) && this.health > 0)) {
				if ( (DontStartSeven.sceneD != null) && (DontStartSeven.sceneD.isVisible() == true) ) {
					int sx = (Renderer.screenWidth >> 1), sy = (Renderer.screenHeight - 10);
					DontStartSeven.sceneD.paint(g, sx, sy);
					int dx = sx + DontStartSeven.identityH(DontStartSeven.sceneD.getX()), dy = sy + DontStartSeven.identityI(DontStartSeven.sceneD.getY()), vil;
					int mHealth = DontStartSeven.sceneD.getBoundsWidth(), bh = DontStartSeven.identityI(DontStartSeven.sceneD.getBoundsHeight());
					if (this.type == 36) {
						if (owner != null) {
							if ((vil = owner.health) > 0) {
								DontStartSeven.sceneD.paint(g, sx, sy);
								g.setColor(0x000000);
								// Black covers the lost share. Owner health 7000 of 14000 blacks
								// out half of the bar width.
								g.fillRect(dx, dy, DontStartSeven.identityH((14000 - vil) * mHealth / 14000), bh);
							} else {
								DontStartSeven.sceneD.paint(g, sx, sy);
								g.setColor(0x000000);
								g.fillRect(dx, dy, DontStartSeven.identityH(mHealth), bh);
							}
						}
					} else if (this.type == 41) {
						if (this.stateVars[0] != -1 && (vil = this.health) > 0) {
							DontStartSeven.sceneD.paint(g, sx, sy);
							g.setColor(0x000000);
							g.fillRect(dx, dy, DontStartSeven.identityH((10000 - vil) * mHealth / 10000), bh);
						}
					} else if (this.type == 56 && this.stateVars[0] != -1) {
						vil = this.health;
						if (this.health > 0) {
							DontStartSeven.sceneD.paint(g, sx, sy);
							g.setColor(0x000000);
							g.fillRect(dx, dy, DontStartSeven.identityH((1900 - vil) * mHealth / 1900), bh);
						} else {
							DontStartSeven.sceneD.paint(g, sx, sy);
							g.setColor(0x000000);
							g.fillRect(dx, dy, DontStartSeven.identityH(mHealth), bh);
						}
					}
				}
			}
			if (this.type == 56) {
				if (this.stateVars[6] > 0 && this.health > 0) {
					if (this.stateVars[7] % 4 < 2) this.body.paint(g, x, y);
				} else this.body.paint(g, x, y);
			} else if (this.type == 3) {
				if (this.stateVars[9] > 0 && this.health > 0) {
					if (this.stateVars[10] % 4 < 2) this.body.paint(g, x, y);
				} else this.body.paint(g, x, y);
			} else if (this.type == 68 && this.stateVars[0] == 0) {
				// Drawn at the right screen edge, at its world Y minus the camera.
				this.body.paint(g, Renderer.screenWidth, DontStartSeven.identityE((this.posY >> 10) - world.cameraY));
			} else this.body.paint(g, x, y);
		}

		if (DontStartSeven.debugDraw) {
			g.setColor(0x00FF00);
			g.fillRect(x - 1, y - 1, 2, 2);
		}
	}
}
