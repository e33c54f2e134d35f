// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.nodes;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * A node of the scene tree: children ordered by z, a tag, position, anchor point, content size,
 * scale, rotation and visibility. onEnter/onExit run as it joins or leaves a running scene; its
 * actions only advance while it is running.
 */
public class CCNode {
	public static final int kCCNodeTagInvalid = -1;

	protected CGPoint position_ = CGPoint.make(0, 0);
	protected CGPoint anchorPoint_ = CGPoint.make(0, 0);
	protected CGPoint anchorPointInPixels_ = CGPoint.make(0, 0);
	protected CGSize contentSize_ = CGSize.make(0, 0);
	protected boolean isRelativeAnchorPoint_ = true;
	protected float scaleX_ = 1.0f;
	protected float scaleY_ = 1.0f;
	protected float rotation_ = 0.0f;
	protected boolean visible_ = true;
	protected boolean isRunning_ = false;
	protected int zOrder_ = 0;
	protected int tag_ = kCCNodeTagInvalid;
	protected CCNode parent_ = null;
	protected ArrayList<CCNode> children_ = new ArrayList<CCNode>();

	/* children */

	public void addChild(CCNode child) {
		addChild(child, child.zOrder_, child.tag_);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag_);
	}

	/** Children are kept in z order; an equal z goes after those already there. */
	public void addChild(CCNode child, int z, int tag) {
		if (child.parent_ != null) {
			throw new IllegalStateException("child already added");
		}
		child.tag_ = tag;
		insertChild(child, z);
		child.parent_ = this;
		if (isRunning_) {
			child.onEnter();
		}
	}

	private void insertChild(CCNode child, int z) {
		int i = 0;
		while (i < children_.size() && children_.get(i).zOrder_ <= z) {
			i++;
		}
		child.zOrder_ = z;
		children_.add(i, child);
	}

	public void reorderChild(CCNode child, int z) {
		if (children_.remove(child)) {
			insertChild(child, z);
		}
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children_) {
			if (child.tag_ == tag) {
				return child;
			}
		}
		return null;
	}

	public CCNode getParent() {
		return parent_;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children_.contains(child)) {
			return;
		}
		if (child.isRunning_) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
		child.parent_ = null;
		children_.remove(child);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : new ArrayList<CCNode>(children_)) {
			removeChild(child, cleanup);
		}
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null) {
			parent_.removeChild(this, cleanup);
		}
	}

	/** Stops the actions of this node and its children. */
	public void cleanup() {
		stopAllActions();
		for (CCNode child : new ArrayList<CCNode>(children_)) {
			child.cleanup();
		}
	}

	/* scene */

	public void onEnter() {
		isRunning_ = true;
		for (CCNode child : new ArrayList<CCNode>(children_)) {
			child.onEnter();
		}
	}

	public void onExit() {
		for (CCNode child : new ArrayList<CCNode>(children_)) {
			child.onExit();
		}
		isRunning_ = false;
	}

	public boolean isRunning() {
		return isRunning_;
	}

	/* geometry */

	public void setPosition(CGPoint pos) {
		position_.x = pos.x;
		position_.y = pos.y;
	}

	public void setPosition(float x, float y) {
		position_.x = x;
		position_.y = y;
	}

	public CGPoint getPosition() {
		return CGPoint.make(position_.x, position_.y);
	}

	public void setAnchorPoint(CGPoint anchor) {
		anchorPoint_.x = anchor.x;
		anchorPoint_.y = anchor.y;
		updateAnchorPointInPixels();
	}

	public void setAnchorPoint(float x, float y) {
		setAnchorPoint(CGPoint.make(x, y));
	}

	public void setContentSize(CGSize size) {
		contentSize_.width = size.width;
		contentSize_.height = size.height;
		updateAnchorPointInPixels();
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	private void updateAnchorPointInPixels() {
		anchorPointInPixels_.x = contentSize_.width * anchorPoint_.x;
		anchorPointInPixels_.y = contentSize_.height * anchorPoint_.y;
	}

	public void setScale(float s) {
		scaleX_ = s;
		scaleY_ = s;
	}

	/** The X scale, as cocos2d gives it. */
	public float getScale() {
		return scaleX_;
	}

	public void setScaleX(float s) {
		scaleX_ = s;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public void setScaleY(float s) {
		scaleY_ = s;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public void setRotation(float degrees) {
		rotation_ = degrees;
	}

	public float getRotation() {
		return rotation_;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	public boolean getVisible() {
		return visible_;
	}

	/* actions */

	public CCAction runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this);
		return action;
	}

	public void stopAction(CCAction action) {
		CCActionManager.sharedManager().removeAction(action);
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	public int numberOfRunningActions() {
		return CCActionManager.sharedManager().numberOfRunningActions(this);
	}

	/* coordinates */

	/** A point in the parent's space into this node's space (position, anchor and scale). */
	protected CGPoint parentToNodeSpace(CGPoint p) {
		// Rotation is not applied here, unlike cocos2d, whose node transform also turns the point
		// by the node's rotation, so on a rotated node a touch gives other node coordinates than
		// it would there.
		float x = p.x - position_.x;
		float y = p.y - position_.y;
		if (!isRelativeAnchorPoint_) {
			x -= anchorPointInPixels_.x;
			y -= anchorPointInPixels_.y;
		}
		return CGPoint.make(x / scaleX_ + anchorPointInPixels_.x, y / scaleY_ + anchorPointInPixels_.y);
	}

	/** A point in GL (world) coordinates into this node's space, through all its parents. */
	public CGPoint convertToNodeSpace(CGPoint worldPoint) {
		CGPoint p = (parent_ == null) ? worldPoint : parent_.convertToNodeSpace(worldPoint);
		return parentToNodeSpace(p);
	}

	public CGPoint convertTouchToNodeSpace(MotionEvent event) {
		CGPoint gl = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		return convertToNodeSpace(gl);
	}

	/** Node space relative to the anchor point. */
	public CGPoint convertTouchToNodeSpaceAR(MotionEvent event) {
		CGPoint p = convertTouchToNodeSpace(event);
		return CGPoint.make(p.x - anchorPointInPixels_.x, p.y - anchorPointInPixels_.y);
	}
}
