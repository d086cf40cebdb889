// Stand-in for the ad SDK: holds the "dislike" callback type. No dislike dialog is shown here,
// so the callback is never called.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
