/*
 * Mutable description of one input device: bus, vendor, product and version numbers, names, type,
 * ids, the handler list and capability fields, plus a flag and a count. Unset numbers read -1,
 * unset strings hold the literal text "null", and the array fields start null. Setting the
 * handlers also derives the event number from them. EventId therefore has no public setter and
 * stays -1 until a handler list containing "event" is given. getDescriptor builds a vendor/product
 * key from the two numbers.
 */
package com.prirofen.virtualtouchutil1.model;

import java.util.Arrays;

public class DeviceInfo {
	private int Bus=-1;
	private int Vendor=-1;
	private int Product=-1;
	private int Version=-1;
	private String Name="null";
	private String Phys="null";
	private String DeviceType="unknown";
	private int DeviceId=-1;
	private String Uniq="null";
	private String[] Handlers;
	private int EventId=-1;
	
	private int PROP=-1;
	private String EV="null";
	private String[] KEY;
	private int REL=-1;
	private String[] ABS=null;
	private int MSC=-1;
	private int LED=-1;
	
	private boolean ishcidev=false;
	/**
	 * Defaults to 1 rather than the -1 used by the other integers.
	 */
	private int Num=1;
	
	public int getBus() {
		return Bus;
	}

	public void setBus(int bus) {
		Bus = bus;
	}

	public int getVendor() {
		return Vendor;
	}

	public void setVendor(int vendor) {
		Vendor = vendor;
	}

	public int getProduct() {
		return Product;
	}

	public void setProduct(int product) {
		Product = product;
	}

	public int getVersion() {
		return Version;
	}

	public void setVersion(int version) {
		Version = version;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhys() {
		return Phys;
	}

	public void setPhys(String phys) {
		Phys = phys;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

	public int getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(int deviceId) {
		DeviceId = deviceId;
	}

	public String getUniq() {
		return Uniq;
	}

	public void setUniq(String uniq) {
		Uniq = uniq;
	}

	public String[] getHandlers() {
		return Handlers;
	}

	public void setHandlers(String[] handlers) {
		this.Handlers = handlers;
		// Runs after the field is assigned so EventId follows the latest list; a null array throws
		// NullPointerException in the loop, after Handlers has already been replaced.
		setEventId(Handlers);
	}

	public int getEventId() {
		return EventId;
	}

	// 从 "eventN" 形式的处理器名中取出事件编号
	protected void setEventId(String[] handLers) {
		// Every handler is scanned and the last match wins, taking the text after its first five
		// characters as the number, so "event3" gives 3. A non-numeric remainder throws
		// NumberFormatException, and with no match EventId keeps its previous value.
		for(String line:handLers){
			if (line.indexOf("event")!=-1) {
				EventId=Integer.valueOf(line.substring(5));
			}
		}
	}

	public int getPROP() {
		return PROP;
	}

	public void setPROP(int pROP) {
		PROP = pROP;
	}

	public String getEV() {
		return EV;
	}

	public void setEV(String eV) {
		EV = eV;
	}

	public String[] getKEY() {
		return KEY;
	}

	public void setKEY(String[] kEY) {
		KEY = kEY;
	}

	public int getREL() {
		return REL;
	}

	public void setREL(int rEL) {
		REL = rEL;
	}

	public String[] getABS() {
		return ABS;
	}

	public void setABS(String[] aBS) {
		ABS = aBS;
	}

	public int getMSC() {
		return MSC;
	}

	public void setMSC(int mSC) {
		MSC = mSC;
	}

	public int getLED() {
		return LED;
	}

	public void setLED(int lED) {
		LED = lED;
	}

	public String getDescriptor() {
		// Unpadded hex of each number: Vendor 1234 and Product 255 give "Vendor_4d2_Product_ff",
		// and the -1 defaults appear as "ffffffff".
		return "Vendor_"+Integer.toHexString(Vendor).toLowerCase()+"_Product_"+Integer.toHexString(Product).toLowerCase();
	}
	
	public void setishcidev(boolean ishci){
		this.ishcidev=ishci;
	}
	
	public boolean getishcidev(){
		return this.ishcidev;
	}
	
	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		this.Num = num;
	}

	@Override
	public String toString() {
		// Arrays.toString renders unset arrays as "null", so this also works on a freshly created
		// object.
		return "DeviceInfo [Bus=" + Bus + ", Vendor=" + Vendor + ", Product="
				+ Product + ", Version=" + Version + ", Name=" + Name
				+ ", Phys=" + Phys + ", DeviceType=" + DeviceType
				+ ", DeviceId=" + DeviceId + ", Uniq=" + Uniq + ", Handlers="
				+ Arrays.toString(Handlers) + ", EventId=" + EventId
				+ ", PROP=" + PROP + ", EV=" + EV + ", KEY="
				+ Arrays.toString(KEY) + ", REL=" + REL + ", ABS="
				+ Arrays.toString(ABS) + ", MSC=" + MSC + ", LED=" + LED
				+", ishcidev="+ishcidev+", Num="+Num +"]";
	}
}
