package ir.belvovik.toolkit.parser.media;

import app.keypad.TagParser;
import app.keypad.MediaPlayerWidget;
import app.keypad.XmlParser;
import app.keypad.ErrorEvent;
import app.keypad.Resource;
import app.keypad.MediaWidget;
import app.keypad.Widget;
import app.keypad.ActionException;
import app.keypad.ErrorListener;

import belvovik.BankSMSV7;

public class MediaParser extends TagParser {

	public Widget parse(XmlParser p, final Object[] params) {
		String url = BankSMSV7.instance.resolve(params[0]);
		String videoMode = params.length > 1 ? BankSMSV7.instance.resolve(params[1]) : "false";

		MediaWidget mediaWidget = new MediaWidget(new Resource(url), "true".equals(videoMode));
		MediaPlayerWidget media = mediaWidget.getMedia();

		media.setErrorListener(new ErrorListener() {
			public void onFailure(ErrorEvent event) {
				try {
					if ((event.getError() instanceof SecurityException)) {
						if (params.length > 3) {
							BankSMSV7.instance.runAction(params[3].toString());
						} else if (params.length>2){
							BankSMSV7.instance.runAction(params[2].toString());
						}
					} else if (params.length > 2){
						BankSMSV7.instance.runAction(params[2].toString());
					}
					
				}catch (ActionException ex) {
				}
			}
		});

		return mediaWidget;
	}

}
