// Stand-in for Tencent XG push (com.tencent.android.tpush), written for this project. Only what the app calls.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
