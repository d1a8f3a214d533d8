// Stand-in for the Pangle (CSJ) SDK's "why this ad" prompt of the dislike dialog.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
    public String getName() {
        return "为什么看到此广告";
    }
}
