package com.umeng.update;

// Stands in for Umeng's update callback (the update SDK is not served).
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
