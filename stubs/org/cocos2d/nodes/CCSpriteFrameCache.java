// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.nodes;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sprite frames by name, read from cocos2d sprite-sheet plists in the assets in the format that
 * they ship in (2: each frame's frame, offset and sourceSize). The texture is metadata's
 * textureFileName beside the plist.
 */
public class CCSpriteFrameCache {
	private static CCSpriteFrameCache _sharedSpriteFrameCache;

	private final HashMap<String, CCSpriteFrame> spriteFrames = new HashMap<String, CCSpriteFrame>();

	public static synchronized CCSpriteFrameCache sharedSpriteFrameCache() {
		if (_sharedSpriteFrameCache == null) {
			_sharedSpriteFrameCache = new CCSpriteFrameCache();
		}
		return _sharedSpriteFrameCache;
	}

	/**
	 * Adds the frames of the plist (an asset path) and returns their names in file order; a missing
	 * file gives null and a log line.
	 */
	@SuppressWarnings("unchecked")
	public synchronized Set<String> addSpriteFrames(String plist) {
		Map<String, Object> dict;
		try {
			InputStream is = CCDirector.theApp.getAssets().open(plist);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, null);
				while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("dict")) {
				}
				dict = (Map<String, Object>) readValue(parser);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Log.e("CCSpriteFrameCache", "Couldn't load sprite frames " + plist + ": " + e);
			return null;
		} catch (XmlPullParserException e) {
			throw new RuntimeException("Bad sprite frames plist " + plist, e);
		}
		Map<String, Object> metadata = (Map<String, Object>) dict.get("metadata");
		Map<String, Object> frames = (Map<String, Object>) dict.get("frames");
		String texturePath = plist.substring(0, plist.lastIndexOf('/') + 1) + metadata.get("textureFileName");
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(texturePath);

		Set<String> names = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> entry : frames.entrySet()) {
			Map<String, Object> f = (Map<String, Object>) entry.getValue();
			// A frame's rotated key is not used, unlike cocos2d, whose frames keep that flag.
			float[] r = numbers((String) f.get("frame"));
			float[] o = numbers((String) f.get("offset"));
			float[] s = numbers((String) f.get("sourceSize"));
			spriteFrames.put(entry.getKey(), CCSpriteFrame.frame(texture, CGRect.make(r[0], r[1], r[2], r[3]),
					CGPoint.make(o[0], o[1]), CGSize.make(s[0], s[1])));
			names.add(entry.getKey());
		}
		return names;
	}

	/** The frame of that name, or null (with a log line). */
	public synchronized CCSpriteFrame getSpriteFrame(String name) {
		CCSpriteFrame frame = spriteFrames.get(name);
		if (frame == null) {
			Log.w("CCSpriteFrameCache", "Frame not found: " + name);
		}
		return frame;
	}

	public synchronized void removeSpriteFrame(String name) {
		spriteFrames.remove(name);
	}

	/**
	 * The value whose start tag the parser is on (a dict, or the text of a string or number); it
	 * ends on the value's end tag.
	 */
	private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (!parser.getName().equals("dict")) {
			return parser.nextText();
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		String key = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("key")) {
				key = parser.nextText();
			} else {
				map.put(key, readValue(parser));
			}
		}
		return map;
	}

	/** The numbers of a string such as "{{1,2},{3,4}}". */
	private static float[] numbers(String s) {
		String[] parts = s.replaceAll("[{}\\s]", "").split(",");
		float[] n = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			n[i] = Float.parseFloat(parts[i]);
		}
		return n;
	}
}
