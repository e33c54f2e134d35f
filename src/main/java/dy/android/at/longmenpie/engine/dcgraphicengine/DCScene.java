/*
 * Creates bare CCScene subclass instances through the static node() factory, because the
 * constructor is protected.
 */
package dy.android.at.longmenpie.engine.dcgraphicengine;

import org.cocos2d.layers.CCScene;

public class DCScene extends CCScene
{
    protected DCScene()
    {

    }

    public static DCScene node()
    {
	    return new DCScene();
    }
}
