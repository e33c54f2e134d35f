/*
 * Reads the map once in its constructor from the assets folder that GameSetting names for "map",
 * then answers walkability for any cell, including cells off the map. The grid is stored column
 * first, as mPathTypes[x][y], and its width is taken from the longest row.
 */
package dy.android.at.longmenpie.engine.PathFindingSystem;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * A walking map read from a text file of the map assets: one line per unit row, from the top edge
 * down, one character per unit cell, '1' walkable and '0' blocked.
 */
public class PathMap {
	
	final static public int PATH_TYPE_BLOCKED = 0;
	final static public int PATH_TYPE_WALKABLE = 1;
	
	protected int mWidth;
	protected int mHeight;
	protected int[][] mPathTypes;
	
	public int getWidth()	{ return mWidth;	}
	
	public int getHeight()	{ return mHeight;	}
	
	public PathMap(String pFileName) {
		Vector<String> rows = new Vector<String>();
		try {
			// On an IOException the rows read so far are kept; if none were read, the map is 0 x 0
			// and every query reports blocked.
			BufferedReader reader = new BufferedReader(new InputStreamReader(GameSetting.getContext().getAssets().open(GameSetting.getAssetPath("map", pFileName))));
			String line;
			while((line = reader.readLine()) != null) {
				if(line.trim().length() > 0) {
					// Blank lines are skipped and spaces at either end dropped, so an indented row
					// still starts at x = 0.
					rows.add(line.trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mHeight = rows.size();
		mWidth = 0;
		for(String row : rows) {
			mWidth = Math.max(mWidth, row.length());
		}
		// Cells missing at the end of a short row are blocked.
		mPathTypes = new int[mWidth][mHeight];
		for(int y=0;y<mHeight;y++) {
			String row = rows.elementAt(y);
			for(int x=0;x<row.length();x++) {
				// Any character but '1' counts as blocked.
				mPathTypes[x][y] = (row.charAt(x) == '1') ? PATH_TYPE_WALKABLE : PATH_TYPE_BLOCKED;
			}
		}
	}
	
	/**
	 * Cells outside the map are blocked.
	 */
	public int getPathTypeAtPoint(int x, int y) {
		if(x < 0 || y < 0 || x >= mWidth || y >= mHeight) {
			return PATH_TYPE_BLOCKED;
		}
		return mPathTypes[x][y];
	}
	
	public boolean isWalkable(int x, int y) {
		return getPathTypeAtPoint(x, y) == PATH_TYPE_WALKABLE;
	}
	
	public String pathTypeDesc(int pPathType) {
		return (pPathType == PATH_TYPE_WALKABLE) ? "1" : "0";
	}
}
