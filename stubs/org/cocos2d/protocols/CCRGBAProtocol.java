// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.protocols;

/** A node with an opacity (0..255). */
public interface CCRGBAProtocol {
	int getOpacity();

	void setOpacity(int opacity);
}
