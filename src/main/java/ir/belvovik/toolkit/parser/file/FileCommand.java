package ir.belvovik.toolkit.parser.file;

import app.keypad.Log;
import app.keypad.CommandHandler;
import app.keypad.Device;
import app.keypad.TextUtils;
import app.keypad.ActionException;
import app.keypad.SettingsStore;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import belvovik.BankSMSV7;

public class FileCommand implements CommandHandler {

	private static final String className = FileCommand.class.getName();


	public synchronized Object execute(final String command, final String[] params) {
		if ("findpath".equals(command)) {
			boolean result = findPath(params);
			return result ? "true" : "false";
		}
		else {

			new Thread() {

				public void run() {

					if ("chooseroot".equals(command)) {
						String message = BankSMSV7.instance.resolve(params[0]);

						try {
							Enumeration e = FileSystemRegistry.listRoots();
							StringBuffer html = new StringBuffer();
							html.append("<html><body>");
							if (message.length() > 0) {
								html.append("<p>").append(message).append("</p>");
							}
							while (e.hasMoreElements()) {
								Object item = e.nextElement();
								String path = BankSMSV7.instance.escape(TextUtils.replace(item.toString(), " ", "%20"));
								html.append("<a class='folder' href='");
								if  (params.length > 1) {
									html.append(TextUtils.replace(params[1], "{#root_folder}", path));
								}
								html.append("'>").append(item).append("</a>");
							}
							html.append("<a class='back' href='c:back'>").append(SettingsStore.getInstance().getText("back")).append("</a>");
							html.append("</body></html>");
							BankSMSV7.instance.runAction(
								new StringBuffer().append("w:html:{content\\:")
								.append(BankSMSV7.instance.escape(html.toString()))
								.append("}")
								.toString()
							);
						}
						catch(SecurityException ex) {
							if (params.length > 3) {
								try {
									BankSMSV7.instance.runAction(params[3]);
								} catch (ActionException ee) {}
							}
						}
						catch (Exception e) {
							if (params.length > 2) {
								try {
									BankSMSV7.instance.runAction(params[2]);
								} catch (ActionException ee) {}
							}
							Log.error(className, "Error in sending message" ,e);
						}
					}
				}
			}.start();
		}

		return null;
	}

	/**
	 * params
	 * [store key]
	 * [sub path]
	 * @param args
	 * @return whether an existing path was found
	 */
	public static boolean findPath(String[] args) {
		String propertyName = BankSMSV7.instance.resolve(args[0]);
		String sub = BankSMSV7.instance.resolve(args[1]);
		SettingsStore settings = SettingsStore.getInstance();

		//first, check the stored value
		String currentValue = settings.get(propertyName);
		if (currentValue != null && currentValue.length() > 0) {
			if (fileExists(currentValue))
				return true;
		}
		String path;
		Vector roots = new Vector();
		String platform = Device.getPlatform().toLowerCase();
		if (platform.indexOf("nokia") > -1) {
			String[] firsts = new String[] {
				"E:/",
				"C:/"
			};
			for (int i=0; i<firsts.length; i++) {
				String first = firsts[i];
				if (!roots.contains(first)) {
					roots.addElement(first);
				}
			}
			//then, root folders
			Enumeration e = FileSystemRegistry.listRoots();
			while(e.hasMoreElements()) {
				roots.addElement(e.nextElement());
			}
		}
		else {

			Enumeration e = FileSystemRegistry.listRoots();
			while(e.hasMoreElements()) {
				roots.addElement(e.nextElement());
			}

			String[] firsts = new String[] {
				"E:/",
				"CFCard/",
				"SDCard/",
				"MemoryStick/",
				"C:/",
				"D:/"
			};
			for (int i=0; i<firsts.length; i++) {
				String first = firsts[i];
				if (!roots.contains(first)) {
					roots.addElement(first);
				}
			}
		}

		for(int i=0; i<roots.size(); i++) {
			String root = roots.elementAt(i).toString();
			path = root + sub;
			if (fileExists(path)) {
				settings.set(propertyName, path);
				return true;
			}
		}

		//reset prop
		settings.set(propertyName, "");

		return false;
	}

	private static boolean fileExists(String path) {
		boolean exists = false;
		try {
			if (path.endsWith("/"))
				path += "checkfile";
			FileConnection fc = (FileConnection) Connector.open("file:///" + path , Connector.READ);
			exists = fc.exists();
			fc.close();
		}
		catch (Exception e) {
			exists = false;
		}
		return exists;
	}
}
