/*
 * Holds an address string with a timestamp, sortable so that newer entries come first.
 */
package cn.zallavo.dao;

public class AddressInfo implements Comparable {
	public String address;
	public long time;

	public AddressInfo(String theAddress, long theTime) {
		this.address = theAddress;
		this.time = theTime;
	}

	@Override
	public int compareTo(Object another) {
		// 下降排序
		return Long.valueOf(((AddressInfo) another).time).compareTo(this.time);
	}
}
