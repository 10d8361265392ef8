package com.melvafen.client.android;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the server's answer, for example
 * <ads><ad id="7" creative="http://.../7.png" interaction="http://..." action="click"/></ads>,
 * into one ad of the placeholder per ad element.
 */
class MMAdsParser {

	void parse(InputStream in, ArrayList<MMAd> ads, MMPlaceHolder placeHolder) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if(event == XmlPullParser.START_TAG && "ad".equals(parser.getName())) {
				MMAd ad = new MMAd(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "creative"),
						parser.getAttributeValue(null, "interaction"), parser.getAttributeValue(null, "action"));
				ad.setParentPlaceHolder(placeHolder);
				ads.add(ad);
			}
		}
	}
}
