/*
 * Receives a VOD channel's latest-media page for a VodChannelsLatestView and changes that view
 * directly through its vodChannel and showList fields and its show methods. The channel it was
 * created for is kept so that an answer that arrives late can be told apart from the current one.
 * onSuccess only casts the result and hands it to onLatestMediaLoaded, which then either sets the
 * empty message or rebuilds the view's rows.
 */
package com.fenbevan.etvnetandroidapp.views;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.domain.ItemPage;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class LatestMediaCallback extends ApiCallback {
    // Coverage probes supplied by the JaCoCo offline agent.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(5560524728837434615L, "com/fenbevan/etvnetandroidapp/views/VodChannelsLatestView$1", 10);
            $jacocoData = probes;
        }
        return probes;
    }
    private static transient boolean[] $jacocoData;

    /**
     * The channel the request was made for. When the answer comes, it is compared by id with
     * view.vodChannel.
     */
    final Channel channel;
    final VodChannelsLatestView view;

    LatestMediaCallback(VodChannelsLatestView view, Channel channel) {
        boolean[] $jacocoInit = $jacocoInit();
        this.view = view;
        this.channel = channel;
        $jacocoInit[0] = true;
    }

    /**
     * Only a page for the channel the view still shows changes it; an empty one sets the empty
     * message.
     */
    public void onLatestMediaLoaded(ItemPage<MediaItem> result) {
        boolean[] $jacocoInit = $jacocoInit();
        // An empty page for a channel the view no longer shows fails this test and is then dropped
        // by the next check, so the empty message appears only for the current channel.
        if (result.getItems().size() == 0 && this.view.vodChannel.getId() == this.channel.getId()) {
            $jacocoInit[1] = true;
            this.view.showEmptyMessage();
            $jacocoInit[2] = true;
            return;
        }
        // Ignore results that arrive after the view switched to another channel.
        if (this.view.vodChannel.getId() != this.channel.getId()) {
            $jacocoInit[3] = true;
        } else {
            $jacocoInit[4] = true;
            // Clears rows again in case another response for the same channel has already filled
            // the list. Without this, rows would be doubled.
            this.view.showList.removeAllViews();
            $jacocoInit[5] = true;
            this.view.showSchedule(result.getItems());
            $jacocoInit[6] = true;
        }
        $jacocoInit[7] = true;
    }

    @Override
    public void onError(Throwable e) {
        boolean[] $jacocoInit = $jacocoInit();
        // Errors are only logged. The header keeps the loading text and the list stays empty.
        e.printStackTrace();
        $jacocoInit[8] = true;
    }

    @Override
    public void onSuccess(Object obj) {
        boolean[] $jacocoInit = $jacocoInit();
        // The result must be an ItemPage, or this cast throws ClassCastException.
        onLatestMediaLoaded((ItemPage) obj);
        $jacocoInit[9] = true;
    }
}
