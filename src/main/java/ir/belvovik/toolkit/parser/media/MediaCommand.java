package ir.belvovik.toolkit.parser.media;

import app.keypad.KeyHandler;
import app.keypad.Resource;
import app.keypad.Log;
import app.keypad.CommandHandler;
import app.keypad.TextUtils;
import app.keypad.UiEvent;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import belvovik.BankSMSV7;

public class MediaCommand implements CommandHandler{

	private static final String className = MediaCommand.class.getName();
	private static Player player = null;
	private AlertType alertType;


	public Object execute(String command, final String[] args) {
		if ("playtone".equals(command)) {
			if (args.length> 0) {
				try {
					String type = BankSMSV7.instance.resolve(args[0]);
					alertType = null;
					if ("alarm".equals(type)) {
						alertType = AlertType.ALARM;
					}
					else if ("confirmation".equals(type)) {
						alertType = AlertType.CONFIRMATION;
					}
					else if ("error".equals(type)) {
						alertType = AlertType.ERROR;
					}
					else if ("info".equals(type)) {
						alertType = AlertType.INFO;
					}
					else if ("warning".equals(type)) {
						alertType = AlertType.WARNING;
					}
					
					if (alertType == null) {
						return "false";
					}

					if (args.length > 2) {
						int period = TextUtils.parseInt(BankSMSV7.instance.resolve(args[1]));
						int delay = 0;
						if (args.length > 3) {
							delay = TextUtils.parseInt(BankSMSV7.instance.resolve(args[3]));
						}
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
				
							int remaining = TextUtils.parseInt(BankSMSV7.instance.resolve(args[2]));
				
				    		public void run() {
				    			alertType.playSound(Display.getDisplay(BankSMSV7.instance));
				    			remaining--;
				    			if(remaining < 0) {
				    				timer.cancel();
 				    			}
				    		}
						}, delay, period);
						return "";
					}
					
					else {
						alertType.playSound(Display.getDisplay(BankSMSV7.instance));
						return "true";
					}
				}
				catch(Exception e) {
					Log.error(className, null, e);
					return "false";
				}
			}
		}
		else if ("play".equals(command) && args.length>0) {
			try {
				String address = BankSMSV7.instance.resolve(args[0]);
				String type = null;
				if (args.length>2) {
					type = BankSMSV7.instance.resolve(args[1]);
				}
				if (type == null || type.length() == 0) {
					String a = address.toLowerCase();
					if (a.endsWith(".wav"))
						type = "audio/x-wav";
					else if (a.endsWith(".amr"))
						type = "audio/amr";
					else if (a.endsWith(".mp3"))
						type = "audio/mp3";
					else if (a.endsWith(".au"))
						type = "audio/basic";
					else if (a.endsWith(".midi") || a.endsWith(".mid"))
						type = "audio/midi";
				}
				String volume = null;
				if (args.length>2) {
					volume = BankSMSV7.instance.resolve(args[2]);
				}
				int loop = 1;
				if (args.length > 3) {
					try {
						loop = Integer.parseInt(BankSMSV7.instance.resolve(args[3]));
					}catch (Exception e) {}
				}

				if (args.length < 6 || "true".equals(args[5])) {
					execute("stop", new String[0]);
				}
				Resource url = new Resource(address);
				InputStream in = url.openInputStream();
				player = Manager.createPlayer(in, type);

				player.realize();
				player.setLoopCount(loop);
				if(volume!=null && volume.length() > 0) {
					try {
						VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
						vc.setLevel(TextUtils.parseInt(volume));
					}catch(Exception e) { Log.error(className, null, e);}
				}
				player.start();


				
				if (args.length > 4 && "true".equals(BankSMSV7.instance.resolve(args[4]))) {
					BankSMSV7.instance.getInputManager().addHandler(new KeyHandler() {
	
					public boolean handleKey(int type, int code, boolean repeat) {
						finish();
						return false;
					}
	
					public boolean handleEvent(int type, int x, int y, long timestamp,
							UiEvent pointer) {
						finish();
						return false;
					}
	
					void finish() {
						BankSMSV7.instance.getInputManager().removeHandler(this);
						execute("stop", new String[0]);
					}
					});
				}
			}catch(Exception e) { Log.error(className, null, e);}
		}
		else if ("stop".equals(command)) {
			if (player != null) {
				try {
					player.stop();
					player.close();
					player = null;
					return "true";
				}catch(Exception e) {
					Log.error(className, null, e);
					return "false";
				}
			}
			return "false";
		}
		else if ("flash".equals(command) && args.length > 1) {
			try {
				int number = Integer.parseInt(BankSMSV7.instance.resolve(args[0]));
				int duration = Integer.parseInt(BankSMSV7.instance.resolve(args[1]));
				Timer timer = new Timer();
				timer.schedule(new FlashTask(number, duration), duration, duration * 2);
			}catch(Exception e) { Log.error(className, null, e);}
		}
		return "";
	}

	private class FlashTask extends TimerTask implements KeyHandler {
		int remaining;
		int duration;
		Display display;

		public FlashTask(int number, int duration) {
			this.remaining = number;
			this.duration = duration;
			this.display = Display.getDisplay(BankSMSV7.instance);
			BankSMSV7.instance.getInputManager().addHandler(this);
		}

		public void run() {
			remaining--;
			if(remaining < 0) {
				finish();
				return;
			}
			display.flashBacklight(duration);
		}

		private void finish() {
			BankSMSV7.instance.getInputManager().removeHandler(this);
			cancel();
			display.flashBacklight(0);
		}

		public boolean handleKey(int type, int code, boolean repeat) {
			finish();
			return true;
		}

		public boolean handleEvent(int type, int x, int y, long timestamp,
				UiEvent pointer) {
			finish();
			return true;
		}

	}

}
