// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.nodes;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

/** Textures by asset path; a texture's size comes from its PNG header in the assets. */
public class CCTextureCache {
	private static CCTextureCache _sharedTextureCache;

	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static synchronized CCTextureCache sharedTextureCache() {
		if (_sharedTextureCache == null) {
			_sharedTextureCache = new CCTextureCache();
		}
		return _sharedTextureCache;
	}

	/** The texture of the asset file, loaded once; a missing or unreadable file gives null. */
	public synchronized CCTexture2D addImage(String path) {
		CCTexture2D tex = textures.get(path);
		if (tex == null) {
			try {
				InputStream is = CCDirector.theApp.getAssets().open(path);
				try {
					tex = readPNGSize(is);
				} finally {
					is.close();
				}
				textures.put(path, tex);
			} catch (IOException e) {
				Log.e("CCTextureCache", "Couldn't load image " + path + ": " + e);
				return null;
			}
		}
		return tex;
	}

	/** PNG: 8 signature bytes, then the IHDR chunk (length, type, width, height). */
	private static CCTexture2D readPNGSize(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		byte[] head = new byte[16];
		in.readFully(head);
		// Only PNG is read, so a JPEG or other image makes addImage give null, where cocos2d
		// decodes it with Android's BitmapFactory.
		if ((head[0] & 0xff) != 0x89 || head[1] != 'P' || head[2] != 'N' || head[3] != 'G'
				|| head[12] != 'I' || head[13] != 'H' || head[14] != 'D' || head[15] != 'R') {
			throw new IOException("not a PNG file");
		}
		int width = in.readInt();
		int height = in.readInt();
		return new CCTexture2D(width, height);
	}

	public synchronized void removeTexture(String path) {
		textures.remove(path);
	}
}
