/*
 * Plays sound resources through MMAPI players and can cache one player per resource id so later
 * plays reuse it. preload builds and caches a player, play stops the current sound and starts a
 * cached or freshly built player, and stop closes any player not in the cache. Only one player is
 * tracked as current at a time.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

	private static Player currentPlayer = null;
	private static Hashtable players = null;
	private static int volume = 30;

	public static boolean sfxEnabled = true;
	public static boolean vibrationEnabled = true;
	/**
	 * Read once when the class initialises; when true, nothing is ever cached and every player is
	 * closed after it stops.
	 */
	private static boolean createEveryTime = GameMain.createPlayerEveryTime;

	public static void preload(int resId) {
		if ( createEveryTime ) {
			return;
		}

		if ( resId == 0 ) {
			return;
		}

		if ( players == null ) {
			players = new Hashtable();
		}

		Integer idKey = new Integer( resId );

		// A player is built only for an id not yet cached, so preloading the same id twice does
		// nothing.
		if ( players.get( idKey ) == null ) {
			Player player = createPlayer( resId );
			try {
				if ( GameMain.soundRealize ) {
					player.realize();
				} else if ( GameMain.soundPrefetch ) {
					player.prefetch();
				}
			} catch ( Exception ex ) {
			}
			if ( player != null ) {
				players.put( idKey, player );
			}
			Localisation.unloadResource( resId );
		}
	}

	private static Player createPlayer(int resId) {
		Player player = null;
		String contentType;
		// The bits under mask 0x1F000000 pick the content type, and any value other than the two
		// matched ones falls back to WAV.
		int mediaType = resId & 0x1F000000;

		if ( mediaType == 184549376 ) {
			contentType = "audio/midi";
		} else if ( mediaType == 167772160 ) {
			contentType = "audio/mpeg";
		} else {
			contentType = "audio/x-wav";
		}

		// Failures are swallowed, so the returned player can be null.
		try {
			InputStream soundData = Localisation.openStream( resId );
			player = Manager.createPlayer( soundData, contentType );

			if ( GameMain.soundVolumeEnabled ) {
				if ( GameMain.soundRealize ) {
					player.realize();
				}
				VolumeControl volumeCtrl = (VolumeControl) ((Controllable) player).getControl( "VolumeControl" );
				if ( volumeCtrl != null ) {
					volumeCtrl.setLevel( volume );
				}
			}
		} catch ( Exception ex ) {
		}

		return player;
	}

	public static void play(int resId, boolean looping) {
		if ( sfxEnabled && resId != 0 ) {
			// Stopping the previous sound first keeps at most one player current.
			stop();
			Player player = null;
			if ( !createEveryTime && players != null ) {
				Integer idKey = new Integer( resId );
				player = (Player) players.get( idKey );
			}
			if ( player == null ) {
				player = createPlayer( resId );
			}
			currentPlayer = player;
			try {
				if ( looping ) {
					// A loop count of -1 repeats the sound until it is stopped.
					player.setLoopCount( -1 );
				}
				if ( GameMain.soundUseMediaTime ) {
					if ( GameMain.soundPrefetch ) {
						player.prefetch();
					}
					// Rewinding to zero lets a cached player that has played before start again
					// from the beginning.
					player.setMediaTime( 0L );
				}
				player.start();
			} catch ( Exception ex ) {
			}
		}
	}

	public static void adjustVolume(boolean increase) {
		if ( increase ) {
			// The volume moves in steps of 10 and is clamped to 0..100, so 30 becomes 40 or 20.
			// Only the current player gets the new level; cached players keep the level set when
			// they were created.
			volume += 10;
			if ( volume > 100 ) {
				volume = 100;
			}
		} else {
			volume -= 10;
			if ( volume < 0 ) {
				volume = 0;
			}
		}
		try {
			Player player = currentPlayer;
			if ( player != null ) {
				VolumeControl volumeCtrl = (VolumeControl) player.getControl( "VolumeControl" );
				if ( volumeCtrl != null ) {
					volumeCtrl.setLevel( volume );
				}
			}
		} catch ( Exception ex ) {
		}
	}

	public static void stop() {
		Player player = currentPlayer;
		if ( player == null ) {
			return;
		}
		try {
			player.stop();
			// Prefetched players are not deallocated, so they stay ready for the next play.
			if ( !GameMain.soundPrefetch ) {
				player.deallocate();
			}
		} catch ( Exception ex ) {
		}
		// A player that is not cached (never preloaded) is closed too, so none is left open.
		if ( createEveryTime || players == null || !players.contains( player ) ) {
			player.close();
		}
		currentPlayer = null;
	}

	public static void vibrate() {
		if ( !vibrationEnabled ) {
			return;
		}
		GameMain.display.vibrate( 800 );
	}

	public static void release(int resId) {
		if ( createEveryTime ) {
			return;
		}
		if ( players == null ) {
			return;
		}
		Integer idKey = new Integer( resId );
		// After removal, the next play of this id builds a fresh player, which stop then closes.
		Player player = (Player) players.remove( idKey );
		if ( player != null ) {
			player.close();
		}
	}

}
