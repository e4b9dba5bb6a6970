/*
 * Serializable parameter set for one on-screen button: circle centre and radius, the centre's raw
 * coordinates and a second raw point, several tuning integers, a script string and a reverse flag
 * kept as text. Coordinates and radius start at -1 and the tuning integers at fixed defaults,
 * which the constructor assigns again. Accessors store values unchecked; only the reverse getter
 * rewrites its value.
 */
package com.prirofen.virtualtouchutil1.model;

import java.io.Serializable;

public class BtnParams implements Serializable {
	/**
	 * Fixed so serialized BtnParams stay readable after compatible edits to this class; changing
	 * it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 8018352705351332425L;
	public BtnParams(){
		m=0;
		step=10;
		isStepChage=0;
		f=30;
		combospeed=5;
		radiusratio=20;
		this.script="";
		this.isReverse="";
	}
	
	private int x=-1;// 圆心x坐标
	private int y=-1;// 圆心y坐标
	
	private int row_x=-1;// 圆心x原始坐标
	private int row_y=-1;// 圆心y原始坐标
	
	/**
	 * Second raw point, defaulting to -1 like the centre and accessed through getUpRowX/Y and
	 * setUpRowX/Y.
	 */
	private int row_upx=-1;
	private int row_upy=-1;
	
	private int r=-1;// 半径
	private int m=0;// 隐藏值
	private int step=10;
	private int isStepChage=0;
	private int f=30;//频率
	private int combospeed=5;//组合按键帧速度
	private int radiusratio=20;
	private String script="";
	private String isReverse="";
	/**
	 * Any stored string shorter than four characters is replaced by "false" and kept, so the
	 * default "" reads back as "false", "true" survives, and "yes" becomes "false". A null passed
	 * to setReverse makes this throw NullPointerException.
	 */
	public String getisReverse(){
		if (this.isReverse.length()<4) {
			this.isReverse=String.valueOf(false);
		}
		return isReverse;
	}
	public void setReverse(String isReverse){
		this.isReverse=isReverse;
	}
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	public int getM() {
		return m;
	}
	public void setM(int m) {
		this.m = m;
	}
	public int getR() {
		return r;
	}
	public void setR(int r) {
		this.r = r;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getRowX() {
		return row_x;
	}
	public void setRowX(int rowx) {
		this.row_x = rowx;
	}
	public int getRowY() {
		return row_y;
	}
	public void setRowY(int rowy) {
		this.row_y = rowy;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getStepChage() {
		return isStepChage;
	}
	public void setStepChage(int isStepChage) {
		this.isStepChage = isStepChage;
	}
	public int getF() {
		return f;
	}
	public void setF(int f) {
		this.f = f;
	}
	public int getCombospeed() {
		return combospeed;
	}
	public void setCombospeed(int combospeed) {
		this.combospeed = combospeed;
	}
	public int getRadiusratio() {
		return radiusratio;
	}
	public void setRadiusratio(int radiusratio) {
		this.radiusratio = radiusratio;
	}
	public int getUpRowX() {
		return row_upx;
	}
	public int getUpRowY() {
		return row_upy;
	}
	
	public void setUpRowX(int x) {
		 row_upx=x;
	}
	public void setUpRowY(int y) {
		 row_upy=y;
	}
	/**
	 * Shows position, radius and the first tuning values only; raw coordinates, combo speed,
	 * radius ratio, script and reverse flag are left out.
	 */
	@Override
	public String toString() {
		return "BtnParams(x: " + x + ", y: " + y + ", r: " + r +", m:"+ m+", step:"+ step+",isStepChage:"+ isStepChage+",f:"+ f + ")";
	}
}
