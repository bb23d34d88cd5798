/*
 * The constructor takes a Context but stores nothing, so every instance is alike and holds no
 * state.
 */
package engine.app.campaign;

import android.content.Context;

/**
 * Stand-in for the ad engine's campaign (install referrer) settings; nothing in the app reads
 * them.
 */
public class CampaignConstant {
    public CampaignConstant(Context context) {
    }
}
