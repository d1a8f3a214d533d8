// Stand-in for the DP (Douyin content) SDK's page state.
package com.bytedance.sdk.dp;

public enum DPPageState {
    ON_RESUME, ON_PAUSE
}
