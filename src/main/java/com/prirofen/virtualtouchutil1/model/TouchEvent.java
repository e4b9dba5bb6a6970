/*
 * Collects one or more touch points, each with an action code (down, up or move) and x/y
 * coordinates, in insertion order. The one-point constructor creates point 0. addPoint appends
 * further points whose id is their list position, so ids run 0, 1, 2 as points are added. The
 * coordinate readers return 0 for an index past the end. The standard readers shift a point to a
 * centre-origin frame over a 2048 by 1024 range.
 */
package com.prirofen.virtualtouchutil1.model;

import java.util.ArrayList;
import java.util.List;

public class TouchEvent {
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;
	
	private static final int MAXVALUEX=2048;
	private static final int MAXVALUEY=1024;
	private List<TouchBody> list=new ArrayList<TouchBody>();
	
	public TouchEvent() {
		list=new ArrayList<TouchBody>();
	}
	
	public TouchEvent(int action,float x, float y) {
		list=new ArrayList<TouchBody>();
		TouchBody mTouchBody= new TouchBody();
		mTouchBody.action=action;
		mTouchBody.x=x;
		mTouchBody.y=y;
		mTouchBody.id=0;
		list.add(mTouchBody);
	}
	
	public void addPoint(int action,float x, float y) {
		TouchBody mTouchBody= new TouchBody();
		mTouchBody.action=action;
		mTouchBody.x=x;
		mTouchBody.y=y;
		// id is the list size before insertion, so after new TouchEvent(ACTION_DOWN, x, y) the
		// next added point gets id 1.
		mTouchBody.id=list.size();
		list.add(mTouchBody);

	}
	
	public int getPointNum() {
		return list.size();
	}
	
	public int getPointAction(int numid) {
		// Unlike the coordinate readers, an out-of-range index here throws
		// IndexOutOfBoundsException.
		return list.get(numid).action;
	}
	
	public float getPointX(int numid) {
		// An index at or past the end yields 0 instead of throwing; a negative index still reaches
		// list.get and throws.
		if(numid>getPointNum()-1)
			return 0;
		return list.get(numid).x;
	}
	public float getPointY(int numid) {
		if(numid>getPointNum()-1)
			return 0;
		return list.get(numid).y;
	}
	
	// 以坐标范围中心为原点的坐标
	public float getPointStandardX(int numid) {
		if(numid>getPointNum()-1)
			return 0;
		// Subtracts 1024, half the 2048-wide range: x=1500 gives 476 and x=0 gives -1024.
		return list.get(numid).x-MAXVALUEY;
	}
	public float getPointStandardY(int numid) {
		if(numid>getPointNum()-1)
			return 0;
		// Subtracts 512, half the 1024-high range: y=300 gives -212.
		return list.get(numid).y-MAXVALUEY/2;
	}
	
	private class TouchBody{
		public int id=0;
		public float x=0;
		public float y=0;
		public int action=ACTION_DOWN;
	}
	

	@Override
	public String toString() {
		String value="";
		for (TouchBody tb : list) {
			value+= "PointId = "+tb.id;
			value+= "\tAction = "+tb.action;
			value+= "\tX = "+tb.x;
			value+= "\tY = "+tb.y;
			value+= "\n";
		}
		return value;
	}
}
