// Stand-in for Tencent XG push (com.tencent.android.tpush), written for this project. Only what the app calls.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
