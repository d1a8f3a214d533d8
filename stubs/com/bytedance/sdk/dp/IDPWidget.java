// Stand-in for the DP (Douyin content) SDK's widget: a fragment the app places.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
