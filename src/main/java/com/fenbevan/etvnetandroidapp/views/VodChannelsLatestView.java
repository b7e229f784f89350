/*
 * A LinearLayout that shows the newest items of one VOD channel under a status header. refresh and
 * reload both clear the rows, show a loading header and request the latest items through ApiCache,
 * passing a LatestMediaCallback built with this view and the current channel. showSchedule fills
 * in up to seven single-line rows, and showEmptyMessage only changes the header text. The hosting
 * context must be a MainActivity, because loadSchedule casts it to get the REST client.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.util.TypedValue;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.MainActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.interfaces.Refreshable;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class VodChannelsLatestView
        extends LinearLayout
        implements Refreshable {
    // Coverage probes supplied by the JaCoCo offline agent.
    static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-2043578161915710583L, "com/fenbevan/etvnetandroidapp/views/VodChannelsLatestView", 41);
            $jacocoData = probes;
        }
        return probes;
    }
    private static transient boolean[] $jacocoData;
    private Context context;
    private TextView headerView;
    LinearLayout showList;
    Channel vodChannel;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        VodChannelsLatestView.class.getSimpleName();
        $jacocoInit[40] = true;
    }

    /**
     * Must be called before refresh or reload. loadSchedule dereferences vodChannel, and
     * LatestMediaCallback compares against it.
     */
    public void setVodChannel(Channel vodChannel) {
        boolean[] $jacocoInit = $jacocoInit();
        this.vodChannel = vodChannel;
        $jacocoInit[0] = true;
    }

    public VodChannelsLatestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[3] = true;
        initViews(context);
        $jacocoInit[4] = true;
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view, so findViewById
     * can then resolve the header and the row container. The context is kept for creating row
     * TextViews later.
     */
    private void initViews(Context context) {
        boolean[] $jacocoInit = $jacocoInit();
        LinearLayout.inflate(getContext(), R.layout.view_vod_channels_latest, this);
        $jacocoInit[7] = true;
        this.headerView = (TextView) findViewById(R.id.header);
        $jacocoInit[8] = true;
        this.showList = (LinearLayout) findViewById(R.id.show_list);
        this.context = context;
        $jacocoInit[9] = true;
    }

    @Override
    public void refresh() {
        boolean[] $jacocoInit = $jacocoInit();
        loadSchedule();
        $jacocoInit[10] = true;
    }

    private void loadSchedule() {
        boolean[] $jacocoInit = $jacocoInit();
        // Rows are cleared before the request, so old entries vanish while the loading header is
        // shown. The header stays on the loading text until one of the show methods replaces it.
        this.showList.removeAllViews();
        $jacocoInit[11] = true;
        this.headerView.setText(R.string.vod_latest_loading);
        $jacocoInit[12] = true;
        ApiCallback callback = new LatestMediaCallback(this, this.vodChannel);
        $jacocoInit[13] = true;
        // This throws a NullPointerException if setVodChannel was never called, and a
        // ClassCastException if the context is not a MainActivity.
        ApiCache.getLatest(((MainActivity) getContext()).getRestClient(), this.vodChannel.getId(), 1, 50, callback);
        $jacocoInit[14] = true;
    }

    /**
     * Leaves the rows as they are; loadSchedule has already emptied them.
     */
    final void showEmptyMessage() {
        boolean[] $jacocoInit = $jacocoInit();
        this.headerView.setText(R.string.schedule_not_available);
        $jacocoInit[15] = true;
    }

    /**
     * The read is done while holding the list's monitor, so any other code that synchronizes on
     * the same list cannot run alongside it. With an empty list the loop adds no rows, but the
     * header still shows the vod_latest text.
     */
    final void showSchedule(List<MediaItem> list) {
        boolean[] $jacocoInit = $jacocoInit();
        this.headerView.setText(R.string.vod_latest);
        synchronized (list) {
            $jacocoInit[16] = true;
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            $jacocoInit[17] = true;
            int i = 0;
            // Show at most the first seven entries.
            while (true) {
                // The loop stops at whichever limit comes first. A 3-item list ends when i reaches
                // 3 (3 > 2); a 20-item list ends after 7 rows.
                if (i >= 7) {
                    $jacocoInit[18] = true;
                    break;
                }
                $jacocoInit[19] = true;
                if (i > list.size() - 1) {
                    $jacocoInit[20] = true;
                    break;
                }
                MediaItem show = list.get(i);
                Object[] rowValues = new Object[3];
                $jacocoInit[21] = true;
                rowValues[0] = dateFormat.format(show.getOnAirDate());
                $jacocoInit[22] = true;
                rowValues[1] = show.getName();
                $jacocoInit[23] = true;
                rowValues[2] = show.getDetails();
                $jacocoInit[24] = true;
                // Each row reads "time name (details)". For example, an item aired at 18:30 gives
                // a line starting "18:30" followed by its name and its details in parentheses.
                String schedules = String.format("%s %s (%s)", rowValues);
                $jacocoInit[25] = true;
                TextView textView = new TextView(this.context);
                $jacocoInit[26] = true;
                textView.setText(schedules);
                $jacocoInit[27] = true;
                // getDimension already returns pixels, so there is no second scaling.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.smaller_fontsize));
                $jacocoInit[28] = true;
                textView.setTextColor(Color.parseColor("#ffffff"));
                $jacocoInit[29] = true;
                // Together with END ellipsizing, this cuts long rows to one line ending in an
                // ellipsis.
                textView.setMaxLines(1);
                $jacocoInit[30] = true;
                textView.setEllipsize(TextUtils.TruncateAt.END);
                $jacocoInit[31] = true;
                this.showList.addView(textView);
                i++;
                $jacocoInit[32] = true;
            }
        }
        $jacocoInit[34] = true;
    }

    /**
     * Does exactly the same work as refresh.
     */
    public void reload() {
        boolean[] $jacocoInit = $jacocoInit();
        loadSchedule();
        $jacocoInit[35] = true;
    }
}
