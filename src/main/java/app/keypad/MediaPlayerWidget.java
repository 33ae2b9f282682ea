/*
 * A widget that plays a media resource through a javax.microedition.media Player and draws a seek
 * bar, with optional back and forward arrow buttons. The first startPlayback builds and realizes
 * the player on a background thread; when the player offers a VideoControl, it shows video
 * directly on the screen canvas over a separate video widget. Later calls only restart the
 * existing player. Seeking from the buttons, arrow keys and drags goes through seekBySeconds. stop
 * closes and clears the player, so the next start builds a new one. Static accessors expose the
 * player and video control fields to other code in the package.
 */
package app.keypad;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import belvovik.BankSMSV7;

public class MediaPlayerWidget extends Widget {
	private static final String LOG_TAG = MediaPlayerWidget.class.getName();
	/**
	 * Theme keys read by applyTheme, so changing them takes effect only at the next theme
	 * application.
	 */
	public String playerStyleKey = "MEDIAPLAYER";
	public String processStyleKey = "MEDIAPLAYER-PROCESS";
	public String fillStyleKey = "MEDIAPLAYER-PROCESS-FILL";

	private Player	player;
	private VideoControl videoControl;
	private Resource source;
	private Widget videoWidget;
	private Screen screen;
	private Painter trackBorder;
	private Painter focusedTrackBorder;
	private Painter fillBar;
	private SeekBar seekBar;
	private Button	seekBackButton, seekForwardButton;
	private ErrorListener errorListener;

	public MediaPlayerWidget(Resource url, Widget videoWidget, Screen canvas,
			boolean controlButton) {
		this.source = url;
		this.videoWidget = videoWidget;
		this.screen = canvas;
		seekBar = new SeekBar();
		addChild(seekBar);
		if (controlButton) {
			// Draws a hollow triangle half the button's height, centred. It points left in
			// left-to-right layout and right in right-to-left layout, back against the reading
			// direction.
			seekBackButton = new Button() {
				public void paint(Graphics g) {
					super.paint(g);
					if (isRightToLeft()) {
						int size = getHeight() >> 1;
						int x = (getWidth() - size) >> 1;
						int y = (getHeight() - size) >> 1;
						g.setColor(getForegroundColor());
						g.drawLine(x, y, x, y + size);
						g.drawLine(x, y + size, x + size, y + (size >> 1));
						g.drawLine(x + size, y + (size >> 1), x, y);
					} else {
						int size = getHeight() >> 1;
						int x = (getWidth() - size) >> 1;
						int y = (getHeight() - size) >> 1;
						g.setColor(getForegroundColor());
						g.drawLine(x + size, y, x + size, y + size);
						g.drawLine(x + size, y + size, x, y + (size >> 1));
						g.drawLine(x, y + (size >> 1), x + size, y);
					}
				}

			};
			// The step is computed at click time from the current media time, and any seek failure
			// is dropped.
			seekBackButton.addActionListener(new ActionListener() {
				public void actionPerformed(UiEvent evt) {
					try {
						seekBySeconds(-getSeekStep());
					} catch (Exception e) {
					}
				}
			});
			addChild(seekBackButton);
			// Mirror of the back button: the arrow points along the reading direction.
			seekForwardButton = new Button() {
				public void paint(Graphics g) {
					super.paint(g);
					if (!isRightToLeft()) {
						int size = getHeight() >> 1;
						int x = (getWidth() - size) >> 1;
						int y = (getHeight() - size) >> 1;
						g.setColor(getForegroundColor());
						g.drawLine(x, y, x, y + size);
						g.drawLine(x, y + size, x + size, y + (size >> 1));
						g.drawLine(x + size, y + (size >> 1), x, y);
					} else {
						int size = getHeight() >> 1;
						int x = (getWidth() - size) >> 1;
						int y = (getHeight() - size) >> 1;
						g.setColor(getForegroundColor());
						g.drawLine(x + size, y, x + size, y + size);
						g.drawLine(x + size, y + size, x, y + (size >> 1));
						g.drawLine(x, y + (size >> 1), x + size, y);
					}
				}
			};
			seekForwardButton.addActionListener(new ActionListener() {
				public void actionPerformed(UiEvent evt) {
					try {
						seekBySeconds(getSeekStep());
					} catch (Exception e) {
					}
				}
			});
			addChild(seekForwardButton);
		}

		setFocusable(true);
		setInteractive(true);
	}

	public void applyTheme(Theme theme) {
		this.setPainter(theme.getPainter(playerStyleKey, true));
		this.fillBar = theme.getPainter(fillStyleKey, true);
		seekBar.setPainter(theme.getPainter(processStyleKey, true));
		if (seekBackButton != null) {
			// Style keys swap with the layout direction, matching the arrows drawn in the buttons'
			// paint methods; both buttons restyle before the widget's own theme is applied.
			if (isRightToLeft()) {
				seekBackButton.normalStyleKey = "MEDIAPLAYER-NEXT-NORMAL";
				seekBackButton.pressedStyleKey = "MEDIAPLAYER-NEXT-DOWN";
				seekForwardButton.normalStyleKey = "MEDIAPLAYER-PREV-NORMAL";
				seekForwardButton.pressedStyleKey = "MEDIAPLAYER-PREV-DOWN";
			} else {
				seekForwardButton.normalStyleKey = "MEDIAPLAYER-NEXT-NORMAL";
				seekForwardButton.pressedStyleKey = "MEDIAPLAYER-NEXT-DOWN";
				seekBackButton.normalStyleKey = "MEDIAPLAYER-PREV-NORMAL";
				seekBackButton.pressedStyleKey = "MEDIAPLAYER-PREV-DOWN";
			}
			seekBackButton.updateStyle();
			seekForwardButton.updateStyle();
		}
		super.applyTheme(theme);
	}

	/**
	 * Player creation, realize and start run on a new thread; the method lock is held only while
	 * that thread is spawned, not while its body runs.
	 */
	public synchronized void startPlayback() {
		new Thread() {
			public void run() {
				if (player == null) {
					try {
						// A null type sends the source's string form to createPlayer as a locator;
						// a known type opens a stream instead, e.g. "clip.MP3.mjf" gives
						// "audio/mp3".
						String type = guessMimeType(source.toString());
						
						System.out.println("type: "+type+" "+source);
						
						if (type == null) {
							player = Manager.createPlayer(source.toString());
						} else {
							InputStream in = source.openInputStream();
							if (in == null) {
								throw new IllegalArgumentException(
										"null input");
							}
							player = Manager.createPlayer(in, type);
						}

						// The player must be realized before its controls can be fetched.
						player.realize();
						videoControl = (VideoControl) player.getControl("VideoControl");
						if (videoControl != null) {
							// Direct video draws onto the screen canvas; updateVideoDisplay then
							// moves it over the video widget's absolute rectangle.
							videoControl.initDisplayMode(
									VideoControl.USE_DIRECT_VIDEO, screen);
							updateVideoDisplay();
							videoControl.setVisible(true);
							screen.refresh();
						}
						// Volume is set to 100, the top of the level range, both before and after
						// start; a failure is only logged.
						VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
						if (volumeControl != null) {
							try {
								volumeControl.setLevel(100);
							} catch (Exception ee) {
								Log.error(
										LOG_TAG, null, ee);
							}
						}

						// The listener is attached before start, so it sees the events start
						// produces.
						player.addPlayerListener(new PlayerEventListener(MediaPlayerWidget.this));
						player.start();
						if (volumeControl != null) {
							try {
								volumeControl.setLevel(100);
							} catch (Exception ee) {
								Log.error(
										LOG_TAG, null, ee);
							}
						}

						repaint();
					} catch (Exception ex) {
						Log.error(
								LOG_TAG, null, ex);
						showError("Error in playing", ex);
					}
				} else {
					try {
						// An existing player resumes from the position where pausePlayback stopped
						// it.
						player.start();
					} catch (Exception ex) {
						Log.error(
								LOG_TAG, null, ex);
						showError("Error in playing", ex);
					}

				}
			}
		}.start();

	}

	// Adds up the offsets of the widget and all its ancestors.
	private Rect computeScreenRect(Widget widget) {
		int x = 0, y = 0, w = 0, h = 0;
		w = widget.getWidth();
		h = widget.getHeight();
		// The widget's own x and y are added first, then each ancestor's: a widget at (5,10) in a
		// parent at (20,30) under a root at (0,0) yields (25,40). Width and height stay the
		// widget's own.
		do {
			x += widget.getX();
			y += widget.getY();
		} while ((widget = widget.getParent()) != null);
		return new Rect(x, y, w, h);
	}

	// Seek step: a twentieth of the current media time in seconds, at least 3.
	private int getSeekStep() {
		if (player != null) {
			long time = player.getMediaTime();
			if (time != Player.TIME_UNKNOWN) {
				// Media time is in microseconds: 120 s gives 120,000,000 / 20,000,000 = 6, and 40
				// s gives 2, which is raised to 3.
				return (int) Math.max(time / 20000000, 3);
			}

		}
		return 3;
	}

	public synchronized void pausePlayback() {
		try {
			if (player != null) {
				// stop keeps the player and its position, so startPlayback resumes rather than
				// rebuilding.
				player.stop();
			}
		} catch (MediaException ex) {
			Log.error(
					LOG_TAG, null, ex);
		}
	}

	public synchronized void stop() {
		if (player != null) {
			// If stop or close throws, the exception is logged and the fields keep their values.
			try {
				player.stop();
				player.close();
				player = null;
				videoControl = null;
				repaint();
			} catch (Exception ex) {
				Log.error(
						LOG_TAG, null, ex);
			}
		}
	}

	public void setErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	// shows a playback error and hands it to the error listener
	public void showError(String message, Exception ex) {
		BankSMSV7.instance.showMessage(message + ": " + ex.getMessage());
		if (errorListener != null) {
			errorListener.onFailure(new ErrorEvent(this, ex));
		}
	}

	public synchronized boolean isPlaying() {
		// Only the STARTED state counts; a realized or prefetched player is not playing.
		return player != null && player.getState() == Player.STARTED;
	}

	public void seekBySeconds(int sec) throws MediaException {
		// Nothing happens unless the player is playing with a known positive duration. Seconds
		// become microseconds and are clamped to [0, duration]: at 10 s, a step of -15 gives
		// max(0, -5,000,000) = 0.
		if (isPlaying() && player.getDuration() > 0) {
			long time = Math.max(0, player.getMediaTime()
					+ sec * 1000 * 1000);
			time = Math.min(time, player.getDuration());
			if (isPlaying()) {
				// The player is stopped around setMediaTime and then started again.
				player.stop();
				player.setMediaTime(time);
				player.start();
			} else {
				player.setMediaTime(time);
			}

		}
	}

	public void updateVideoDisplay() {
		if (videoControl != null) {
			try {
				// If placing the video fails, the error is logged and the visibility toggle still
				// runs.
				Rect rect = computeScreenRect(videoWidget);
				videoControl.setDisplayLocation(rect.getX(), rect.getY());
				videoControl.setDisplaySize(rect.getWidth(), rect.getHeight());
			} catch (MediaException ex) {
				Log.error(LOG_TAG, null, ex);
			}
			// Hiding the video while the canvas invalidates and refreshes lets the canvas repaint
			// beneath it before the video is shown again.
			videoControl.setVisible(false);
			screen.invalidate();
			screen.refresh();
			videoControl.setVisible(true);
		}
	}

	private String guessMimeType(String path) {
		// A trailing ".mjf" is removed before matching, so "a.wav.mjf" maps like "a.wav". Null
		// means the extension is not recognized.
		path = path.toLowerCase();
		if (path.endsWith(".mjf")) {
			path = path.substring(0, path.length() - 4);
		}

		if (path.endsWith(".wav")) {
			return "audio/x-wav";
		} else if (path.endsWith(".amr")) {
			return "audio/amr";
		} else if (path.endsWith(".mp3")) {
			return "audio/mp3";
		} else if (path.endsWith(".au")) {
			return "audio/basic";
		} else if (path.endsWith(".midi") || path.endsWith(".mid")) {
			return "audio/midi";
		} else {
			return null;
		}
	}

	public void onResize() {
		super.onResize();
		if (player != null)
			repaint();
	}

	public void handleEvent(int event, Object param) {
		// Lays out square buttons whose side is the inner height, one at each end, and gives the
		// seek bar the rest: an inner width of 200 and height of 30 puts the bar at x+30 with
		// width 140 and the forward button at x+170.
		if (event == 8) {
			Rect inbounds = this.getInnerBounds();
			int x = inbounds.getX();
			int y = inbounds.getY();
			int w = inbounds.getWidth();
			int h = inbounds.getHeight();
			if (seekBackButton != null) {
				seekBackButton.setBounds(x, y, h, h);
				seekBar.setBounds(x + h, y, w - (h << 1), h);
				seekForwardButton.setBounds(x + w - h, y, h, h);
			} else {
				seekBar.setBounds(inbounds);
			}
		} else if (event == 15) {
			stop();
		} else if (event == 10) {
			// Event 10 stops playback only when the screen manager's current screen reports itself
			// shown.
			if (BankSMSV7.screenManager.getCurrent().isShown()) {
				stop();
			}
		}

	}

	/**
	 * Draws playback progress and a play or pause icon, and turns keys and pointer input into
	 * play, pause and seek calls on the enclosing widget's player.
	 */
	private class SeekBar extends Widget {
		private int pressX = 0;

		protected void paint(Graphics g) {
			Rect ib = this.getInnerBounds();
			Painter border = this.isFocused() ? focusedTrackBorder
					: trackBorder;
			if (border != null) {
				border.paint(g, ib.getX(), ib.getY(), ib.getWidth(), ib
						.getHeight());
			}
			int cellW = 0;

			if (player != null && player.getDuration() > 0 &&
					player.getMediaTime() != Player.TIME_UNKNOWN) {
				// The fill is inner width × media time / duration in long arithmetic: 100 px at 30
				// s of 120 s gives 25 px. In right-to-left layout it grows from the right edge.
				cellW = (int) (ib.getWidth() * player.getMediaTime() /
						player.getDuration());
			}
			if (cellW > 0) {
				if (isRightToLeft()) {
					fillBar.paint(g, ib.getX() + ib.getWidth() - cellW,
							ib.getY(), cellW, ib.getHeight());

				} else {
					fillBar.paint(g, ib.getX(),
							ib.getY(), cellW, ib.getHeight());
				}

			}

			// Centred icon half the bar's height: two bars, each a third of the icon's size wide,
			// while playing, and a play triangle otherwise.
			int size = getHeight() >> 1;
			int x = (getWidth() - size) >> 1;
			int y = (getHeight() - size) >> 1;
			g.setColor(getForegroundColor());
			if (isPlaying()) {
				int pinW = size / 3;
				g.fillRect(x + pinW, y, pinW, size);
				g.fillRect(x + pinW * 2, y, pinW, size);
			} else {
				g.fillTriangle(x, y, x, y + size, x + size, y + (size >> 1));
			}
		}

		public boolean isSeekKey(int keycode, int actionCode) {
			// The keycode is ignored; only the game action is checked.
			return actionCode == Canvas.FIRE || actionCode == Canvas.LEFT ||
					actionCode == Canvas.RIGHT;
		}

		public void handleKeyEvent(int type, int keyCode, int keyAction,
				boolean isHold) {
			// Arrow keys click the back or forward button by reading direction, only while the
			// media time is known and the buttons exist. FIRE toggles between pause and play,
			// starting playback from yet another thread.
			if (type == 1 || type == 3) {
				try {
					if (player != null && player.getMediaTime() != Player.TIME_UNKNOWN) {
						if ( (!isRightToLeft() && keyAction == Canvas.LEFT) ||
								(isRightToLeft() && keyAction == Canvas.RIGHT)) {
							if (seekBackButton != null) {
							seekBackButton.performClick();
							}
						} else if ( (!isRightToLeft() && keyAction == Canvas.RIGHT) ||
								(isRightToLeft() && keyAction == Canvas.LEFT)) {
							if (seekForwardButton != null) {
								seekForwardButton.performClick();
							}
						}
					}
					if (keyAction == Canvas.FIRE) {
						if (isPlaying()) {
							pausePlayback();
						} else {

							new Thread() {
								public void run() {
									startPlayback();
								}
							}.start();
						}

					}

				} catch (Exception e) {
					Log.error(LOG_TAG, null, e);
				}
			}
		}

		public void handlePointerEvent(int type, int x, int y, int clickCount) {

			// Type 4 takes focus and records the press x. Type 6 with one click toggles play and
			// pause. Type 5 seeks by the drag distance from the press x.
			if (type == 4) {
				if (acceptsFocus()) {
					requestFocus();
				}
				pressX = x;
			} else if (type == 6) {
				if (clickCount == 1) {
					if (isPlaying()) {
						pausePlayback();
					} else {
						startPlayback();
					}

				}
			} else if (type == 5) {
				if (player != null && player.getDuration() > 0) {
					int dif = x - pressX;
					if (Math.abs(dif) > Widget.DRAG_THRESHOLD) {
						// The distance is scaled by duration per pixel, in seconds: with a 60 s
						// duration, a 120 px width and a 30 px drag, the seek is 60,000,000 × 30 /
						// 120,000,000 = 15 s.
						int time = (int) (player.getDuration() * dif /
								(this.getWidth() * 1000 * 1000));
						try {
							seekBySeconds(time);
						} catch (Exception e) {
							Log.error(LOG_TAG, null, e);
						}
					}

				}
			}

		}

	}

	/**
	 * Package-level accessors read and write the private player and video control fields; each
	 * setter returns the value it assigned.
	 */
	static Player playerOf(MediaPlayerWidget widget) {
		return widget.player;
	}

	static Player setPlayerOf(MediaPlayerWidget widget, Player player) {
		return widget.player = player;
	}

	static VideoControl setVideoControlOf(MediaPlayerWidget widget,
			VideoControl videoControl) {
		return widget.videoControl = videoControl;
	}

	static VideoControl videoControlOf(MediaPlayerWidget widget) {
		return widget.videoControl;
	}
}
