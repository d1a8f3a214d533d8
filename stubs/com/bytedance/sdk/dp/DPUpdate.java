// Stand-in for the DP (Douyin content) SDK's personalised recommendation switch.
package com.bytedance.sdk.dp;

public class DPUpdate {
    private static boolean personalRec = true;

    public static boolean getPersonRec() {
        return personalRec;
    }

    public static void setPersonalRec(boolean personalRec) {
        DPUpdate.personalRec = personalRec;
    }
}
