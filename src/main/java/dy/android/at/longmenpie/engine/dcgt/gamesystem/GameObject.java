/*
 * Adds walking, z order, touch dragging and a bubble on top of DCObject's sprite. update turns
 * game time into a walk distance, and walk spends it along mWaypointArray. faceTowards picks the
 * WALK animation for each segment. The touch callbacks drive dragStart, dragMove and dragEnd, and
 * walking is held while a drag lasts. mPosition is in units, while the sprite and the waypoints
 * are in pixels; walking or dragging moves only the sprite.
 */
package dy.android.at.longmenpie.engine.dcgt.gamesystem;

import android.view.MotionEvent;

import dy.android.at.longmenpie.engine.dcgraphicengine.DCGraphicEngine;
import dy.android.at.longmenpie.engine.dcgraphicengine.DCObject;
import dy.android.at.longmenpie.engine.dcgraphicengine.DCSprite;
import dy.android.at.longmenpie.engine.signal.Signal;

import java.util.Vector;

import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.types.CGPoint;

/**
 * A DCObject placed on the unit grid. Its sprite walks through pixel waypoints at walkPPS pixels
 * a second as update is called with the game time, can be tapped and dragged, and can carry a
 * bubble. Listeners learn of all this through its signals; the sender is always the object.
 */
public class GameObject extends DCObject
{
	public final static String GameObject_UpdateZSignal = "GameObject_UpdateZSignal";
	public final static String GameObject_TouchBeganSignal = "GameObject_TouchBeganSignal";
	public final static String GameObject_DragMoveSignal = "GameObject_DragMoveSignal";
	public final static String GameObject_DragEndSignal = "GameObject_DragEndSignal";
	public final static String GameObject_RemoveSignal = "GameObject_RemoveSignal";
	public final static String GameObject_ReachDestSignal = "GameObject_ReachDestSignal";
	public final static String GameObject_SpriteChangeSignal = "GameObject_SpriteChangeSignal";

	protected int mID;
	// Position in units, as last set
	protected CGPoint mPosition;

	// Walking: pixel waypoints, the speed in pixels a second and the game time of the last update
	protected Vector<CGPoint> mWaypointArray;
	protected float walkPPS;
	protected float mLastUpdateTime;

	// Animated characters play the animation named action_direction, e.g. WALK_LEFT
	protected String mAction;
	protected String mDirection;

	// Dragging
	protected boolean mDragEnabled;
	protected boolean mDragging;
	protected CGPoint mTouchOffset;
	protected CGPoint mPositionBeforeDragging;

	// Bubble, a child of the sprite placed at the sprite's anchor plus the offset
	protected DCSprite mBubbleSprite;
	protected GAMEOBJECT_BUBBLESTYLE mBubbleStyle;
	protected CGPoint mBubbleOffset;

	public GameObject()
	{
		super();
		mID = 0;
		mPosition = CGPoint.make(0, 0);
		mWaypointArray = new Vector<CGPoint>();
		walkPPS = 0;
		// -1 marks that no update has run yet.
		mLastUpdateTime = -1;
		mDragEnabled = true;
		mDragging = false;
		mBubbleSprite = null;
		mBubbleOffset = CGPoint.make(0, 0);
	}

	public int getId()
	{
		return mID;
	}

	/**
	 * pPosition is in units; the sprite, if there is one, moves to its pixel point.
	 */
	public void setPosition(CGPoint pPosition)
	{
		mPosition = pPosition;
		if (mSprite != null)
		{
			mSprite.setPosition(GameUnit.pixelFromUnit(pPosition));
		}
	}

	/**
	 * Walks the waypoints by the time passed since the previous update. The first update, or one
	 * with an earlier game time (a new day), moves nothing. A drag holds the walk.
	 */
	public void update(float gameTime)
	{
		// With the last update at 10.0 and this one at 10.5, a walkPPS of 40 moves the sprite 20
		// pixels.
		float deltaTime = (mLastUpdateTime < 0) ? 0 : Math.max(0, gameTime - mLastUpdateTime);
		// Kept even while dragging, so time spent in a drag is not walked off afterwards.
		mLastUpdateTime = gameTime;
		if (!mDragging && mSprite != null && mWaypointArray.size() > 0)
		{
			walk(walkPPS * deltaTime);
		}
	}

	protected void walk(float distance)
	{
		CGPoint pos = mSprite.getPosition();
		float x = pos.x;
		float y = pos.y;
		while (mWaypointArray.size() > 0)
		{
			// Each waypoint reached is removed and its length taken from distance; a segment only
			// partly covered ends the loop.
			CGPoint target = mWaypointArray.firstElement();
			float dx = target.x - x;
			float dy = target.y - y;
			float length = (float) Math.sqrt(dx * dx + dy * dy);
			if (length > 0)
			{
				// Zero-length steps leave the facing as it was.
				faceTowards(dx, dy);
			}
			if (length > distance)
			{
				// From (0,0) with waypoints (30,0) and (30,40) and a distance of 50: the first is
				// reached with 20 left, and 20 of the 40 to the second gives (30,20).
				x += dx * distance / length;
				y += dy * distance / length;
				break;
			}
			x = target.x;
			y = target.y;
			distance -= length;
			mWaypointArray.remove(0);
		}
		mSprite.setPosition(CGPoint.make(x, y));
		// Every move reports its new y so listeners can re-sort by zOrder.
		dispatchSignal(GameObject_UpdateZSignal, this, null);

		// update calls walk only while waypoints remain, so this fires once, when the last one is
		// reached.
		if (mWaypointArray.size() == 0)
		{
			// The walk animation stops before listeners set what comes next.
			if (mAction != null)
			{
				setActionWithDirection("IDLE", mDirection);
			}
			dispatchSignal(GameObject_ReachDestSignal, this, null);
		}
	}

	protected void faceTowards(float dx, float dy)
	{
		String direction;
		// Ties go sideways, so dx 5 and dy -5 give RIGHT; pixel y grows upward, so a negative dy
		// is DOWN.
		if (Math.abs(dx) >= Math.abs(dy))
		{
			direction = (dx < 0) ? "LEFT" : "RIGHT";
		}
		else
		{
			direction = (dy < 0) ? "DOWN" : "UP";
		}
		// The animation is reset only when the action or direction changes, so the frames don't
		// restart every tick.
		if (isAnimatedSprite() && (!"WALK".equals(mAction) || !direction.equals(mDirection)))
		{
			setActionWithDirection("WALK", direction);
		}
	}

	/**
	 * pPoint is in pixels; waypoints are walked in the order they were added.
	 */
	public void addWaypoint(CGPoint pPoint)
	{
		mWaypointArray.add(pPoint);
	}

	public void addWaypointArray(Vector<CGPoint> pPointArray)
	{
		// Appends after any waypoints still pending, such as the output of
		// GameUnit.pixelArrayFromUnitArray.
		mWaypointArray.addAll(pPointArray);
	}

	public void removeAllWaypoints()
	{
		// Clearing stops the walk without the IDLE switch or the reach signal that walk gives.
		mWaypointArray.removeAllElements();
	}

	public boolean isWalking()
	{
		return mWaypointArray.size() > 0;
	}

	/**
	 * Lower on the screen means nearer, so drawn later: the z order grows as the sprite's y
	 * falls.
	 */
	public int zOrder()
	{
		// The factor of 10 keeps tenths of a pixel before rounding: on a screen 320 pixels high, y
		// 100 gives 2200 and y 50 gives 2700. A sprite must be set.
		return Math.round(DCGraphicEngine.screenSize().height * 10 - mSprite.getPosition().y * 10);
	}

	public void setActionWithDirection(String action, String direction)
	{
		mAction = action;
		mDirection = direction;
		// WALK and LEFT give WALK_LEFT; a name that is already playing isn't restarted.
		String animName = action + "_" + direction;
		if (!isPlayingAnimation(animName))
		{
			playAnimation(animName);
		}
	}

	// Touch and drag

	public void dragEnable(boolean enabled)
	{
		mDragEnabled = enabled;
	}

	public boolean isDragging()
	{
		return mDragging;
	}

	/**
	 * touchOffset is the sprite position minus the touch point, kept while the sprite follows the
	 * touch.
	 */
	public void dragStart(CGPoint touchOffset)
	{
		mDragging = true;
		mTouchOffset = touchOffset;
		mPositionBeforeDragging = mSprite.getPosition();
	}

	public void dragMove(CGPoint touchPoint)
	{
		// A touch at (100,50) with offset (-5,10) puts the sprite at (95,60).
		mSprite.setPosition(CGPoint.make(touchPoint.x + mTouchOffset.x, touchPoint.y + mTouchOffset.y));
		dispatchSignal(GameObject_UpdateZSignal, this, null);
		dispatchSignal(GameObject_DragMoveSignal, this, null);
	}

	public void dragEnd()
	{
		mDragging = false;
	}

	public void restorePositionBeforeDraggingImmediate()
	{
		// Null until the first drag starts, and then nothing is restored.
		if (mPositionBeforeDragging != null)
		{
			mSprite.setPosition(mPositionBeforeDragging);
			dispatchSignal(GameObject_UpdateZSignal, this, null);
		}
	}

	protected CGPoint touchPointInLayer(MotionEvent event)
	{
		// The parent's space is the one the sprite's position lives in, so offsets subtract
		// directly.
		return mSprite.getParent().convertTouchToNodeSpace(event);
	}

	@Override
	public boolean dcTouchesBegan(MotionEvent event)
	{
		// The signal goes out even when dragging is off or the sprite is detached, and true is
		// returned in every case.
		dispatchSignal(GameObject_TouchBeganSignal, this, null);
		if (mDragEnabled && mSprite != null && mSprite.getParent() != null)
		{
			CGPoint touchPoint = touchPointInLayer(event);
			dragStart(CGPoint.make(mSprite.getPosition().x - touchPoint.x, mSprite.getPosition().y - touchPoint.y));
		}
		return true;
	}

	@Override
	public boolean dcTouchesMoved(MotionEvent event)
	{
		// Moves without a drag in progress are ignored.
		if (mDragging)
		{
			dragMove(touchPointInLayer(event));
		}
		return false;
	}

	/**
	 * The drag ends before the drag end signal goes out, so listeners see the object at rest.
	 */
	@Override
	public boolean dcTouchesEnded(MotionEvent event)
	{
		if (mDragging)
		{
			dragEnd();
			dispatchSignal(GameObject_DragEndSignal, this, null);
		}
		return false;
	}

	@Override
	public boolean dcTouchesCancelled(MotionEvent event)
	{
		// A cancelled touch ends a drag just as a lift does, DragEnd signal included.
		return dcTouchesEnded(event);
	}

	// Bubble

	public DCSprite bubbleSprite()
	{
		return mBubbleSprite;
	}

	/**
	 * A bubble forwards its touches to this object, as the sprite does.
	 */
	public void setBubbleWithFile(String filename)
	{
		// The old bubble loses its delegate and parent first, so only one bubble is tied to this
		// object.
		releaseBubble();
		mBubbleSprite = new DCSprite(filename);
		mBubbleSprite.addDelegate(this);
		// The sprite it sits on is scaled already.
		mBubbleSprite.setScale(1.0f);
		// Kept hidden and without a parent until showBubble attaches it.
		mBubbleSprite.setVisible(false);
	}

	public void setBubbleStyle(GAMEOBJECT_BUBBLESTYLE style)
	{
		mBubbleStyle = style;
	}

	public void setBubbleOffsetInPixel(CGPoint offset)
	{
		mBubbleOffset = offset;
	}

	public void showBubble()
	{
		if (mBubbleSprite == null || mSprite == null)
		{
			return;
		}
		// Re-parents under the current sprite at z 1 when the parent has changed.
		if (mBubbleSprite.getParent() != mSprite)
		{
			if (mBubbleSprite.getParent() != null)
			{
				mBubbleSprite.removeFromParentAndCleanup(true);
			}
			mSprite.addChild(mBubbleSprite, 1);
		}
		// updateCenterPoint runs first so the bubble sits on the sprite's current anchor.
		mSprite.updateCenterPoint();
		mBubbleSprite.setPosition(CGPoint.make(mSprite.centerPoint().x + mBubbleOffset.x, mSprite.centerPoint().y + mBubbleOffset.y));
		mBubbleSprite.stopAllActions();
		// Rotation and scale are reset so a restart doesn't build on a half-run loop.
		mBubbleSprite.setRotation(0);
		mBubbleSprite.setScale(1.0f);
		if (mBubbleStyle == GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE)
		{
			// Rocks +15, -30, +15 degrees over 1.2 s, ending where it started.
			mBubbleSprite.runAction(CCRepeatForever.action(CCSequence.actions(CCRotateBy.action(0.3f, 15), CCRotateBy.action(0.6f, -30), CCRotateBy.action(0.3f, 15))));
		}
		else if (mBubbleStyle == GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPSCALE)
		{
			// Grows to 1.2 in 0.4 s and back to 1.0 in 0.4 s.
			mBubbleSprite.runAction(CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.4f, 1.2f), CCScaleTo.action(0.4f, 1.0f))));
		}
		mBubbleSprite.setVisible(true);
	}

	public void hideBubble()
	{
		if (mBubbleSprite != null)
		{
			// Stays attached, so showBubble can show it again without re-parenting.
			mBubbleSprite.stopAllActions();
			mBubbleSprite.setVisible(false);
		}
	}

	public void releaseBubble()
	{
		if (mBubbleSprite != null)
		{
			// The delegate goes before the sprite is removed, so no touch reaches this object
			// through it.
			mBubbleSprite.removeDelegate(this);
			mBubbleSprite.removeFromParentAndCleanup(true);
			mBubbleSprite = null;
		}
	}

	// Signals

	public Signal updateZSignal()
	{
		return getSignal(GameObject_UpdateZSignal);
	}

	public Signal touchBeganSignal()
	{
		return getSignal(GameObject_TouchBeganSignal);
	}

	public Signal dragMoveSignal()
	{
		return getSignal(GameObject_DragMoveSignal);
	}

	public Signal dragEndSignal()
	{
		return getSignal(GameObject_DragEndSignal);
	}

	public Signal removeSignal()
	{
		return getSignal(GameObject_RemoveSignal);
	}

	public Signal reachDestSignal()
	{
		return getSignal(GameObject_ReachDestSignal);
	}

	public Signal spriteChangeSignal()
	{
		return getSignal(GameObject_SpriteChangeSignal);
	}
}
