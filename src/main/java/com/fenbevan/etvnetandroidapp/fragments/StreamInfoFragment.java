/*
 * Shows live playback diagnostics for the host's ExoPlayer: a status label coloured by player
 * state, a bar graph of download times and a line graph of how many seconds are buffered ahead of
 * the playhead. onCreateView builds both graphs. startPolling then samples the player once a
 * second through a Handler, adding a buffer point and a zero bar each time, while
 * showDownloadComplete adds bars with real download times. Both series keep at most 40 points on
 * an x axis of playback seconds. The host must be a MediaPlaybackOverlayActivity that implements
 * OnFragmentInteractionListener.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.fenbevan.etvnetandroidapp.MediaPlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.ValueDependentColor;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class StreamInfoFragment extends Fragment {
   /**
    * The class's simple name, used as the log tag.
    */
   private static final String TAG;
   private static transient boolean[] $jacocoData;
   /**
    * Bound to the same R.id.graph view that onCreateView also stores as downloadGraph.
    */
   @BindView(R.id.graph)
   GraphView graphView;
   /**
    * Created in onCreateView; polling, showDownloadComplete and clearSeries all need it set.
    */
   private BarGraphSeries<DataPoint> downloadSeries;
   private GraphView downloadGraph;
   private LineGraphSeries<DataPoint> bufferSeries;
   private GraphView bufferGraph;
   @BindView(R.id.player_state_value)
   TextView playerStatusView;
   /**
    * Created with the fragment, so every post and removal goes through this one handler.
    */
   private final Handler handler;
   /**
    * Null until startPolling runs, and replaced on each call.
    */
   private Runnable pollRunnable;

   static {
      boolean[] $jacocoInit = $jacocoInit();
      TAG = StreamInfoFragment.class.getSimpleName();
      $jacocoInit[61] = true;
   }

   public StreamInfoFragment() {
      boolean[] $jacocoInit = $jacocoInit();
      $jacocoInit[0] = true;
      this.handler = new Handler();
      $jacocoInit[1] = true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      boolean[] $jacocoInit = $jacocoInit();
      super.onCreate(savedInstanceState);
      $jacocoInit[2] = true;
   }

   @Override
   public void onPause() {
      boolean[] $jacocoInit = $jacocoInit();
      // The pending poll is removed before super.onPause(); startPolling must be called again to
      // resume.
      this.handler.removeCallbacks(this.pollRunnable);
      $jacocoInit[3] = true;
      super.onPause();
      $jacocoInit[4] = true;
   }

   @Override
   public void onResume() {
      boolean[] $jacocoInit = $jacocoInit();
      super.onResume();
      $jacocoInit[5] = true;
   }

   /**
    * Both x axes are fixed to 0–40 seconds and labelled as durations. The download graph starts
    * with y from 0 to 1, which showDownloadComplete widens, and the buffer graph shows 0–200
    * seconds ahead.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      boolean[] $jacocoInit = $jacocoInit();
      View v = inflater.inflate(R.layout.fragment_stream_info, container, false);
      $jacocoInit[6] = true;
      ButterKnife.bind(this, v);
      $jacocoInit[7] = true;
      this.downloadGraph = (GraphView)v.findViewById(R.id.graph);
      $jacocoInit[8] = true;
      // The series is stored in the field and added to the graph in one step, so later appends
      // draw on this graph.
      BarGraphSeries downloadSeriesRef = this.downloadSeries = new BarGraphSeries();
      $jacocoInit[9] = true;
      this.downloadGraph.addSeries(downloadSeriesRef);
      $jacocoInit[10] = true;
      this.downloadGraph.getViewport().setXAxisBoundsManual(true);
      $jacocoInit[11] = true;
      this.downloadGraph.getViewport().setMinY((double)0.0F);
      $jacocoInit[12] = true;
      this.downloadGraph.getViewport().setMaxY((double)1.0F);
      $jacocoInit[13] = true;
      this.downloadGraph.getViewport().setYAxisBoundsManual(true);
      $jacocoInit[14] = true;
      this.downloadGraph.getViewport().setMinX((double)0.0F);
      $jacocoInit[15] = true;
      this.downloadGraph.getViewport().setMaxX(40.0D);
      $jacocoInit[16] = true;
      this.downloadGraph.getGridLabelRenderer().setLabelFormatter(new LabelFormatter());
      $jacocoInit[17] = true;
      // Bars are spaced by 50 and labelled with their values on top.
      downloadSeries.setSpacing(50);
      $jacocoInit[18] = true;
      downloadSeries.setDrawValuesOnTop(true);
      $jacocoInit[19] = true;
      // Picks each bar's colour from its y value, the download time in seconds.
      downloadSeries.setValueDependentColor(new ValueDependentColor() {
         private static transient boolean[] $jacocoData;

         {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
         }

         // Called by GraphView for each bar; every point in this series is a DataPoint, so the
         // cast holds.
         @Override
         public int get(DataPointInterface data) {
            boolean[] $jacocoInit = $jacocoInit();
            int colorFor = this.colorFor((DataPoint)data);
            $jacocoInit[4] = true;
            return colorFor;
         }

         // Points below 10 seconds keep the series colour, slower ones are drawn red.
         public int colorFor(DataPoint data) {
            boolean[] $jacocoInit = $jacocoInit();
            int color;
            // Exactly 10.0 counts as slow: 9.9 keeps the series colour, while 10.0 turns red.
            if (data.getY() < (double)10.0F) {
               color = StreamInfoFragment.this.downloadSeries.getColor();
               $jacocoInit[1] = true;
            } else {
               color = Color.parseColor("#ff0000");
               $jacocoInit[2] = true;
            }

            $jacocoInit[3] = true;
            return color;
         }

         // Each anonymous class keeps its own flag array, separate from the fragment's.
         private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes == null) {
               probes = Offline.getProbes(-394906546053158671L, "com/fenbevan/etvnetandroidapp/fragments/StreamInfoFragment$1", 5);
               $jacocoData = probes;
            }

            return probes;
         }
      });
      $jacocoInit[20] = true;
      // The buffer graph is a separate view found by R.id.graph2 and is not bound by Butter Knife.
      this.bufferGraph = (GraphView)v.findViewById(R.id.graph2);
      $jacocoInit[21] = true;
      LineGraphSeries bufferSeriesRef = this.bufferSeries = new LineGraphSeries();
      $jacocoInit[22] = true;
      this.bufferGraph.addSeries(bufferSeriesRef);
      $jacocoInit[23] = true;
      this.bufferGraph.getViewport().setMinY((double)0.0F);
      $jacocoInit[24] = true;
      this.bufferGraph.getViewport().setMaxY(200.0D);
      $jacocoInit[25] = true;
      this.bufferGraph.getViewport().setYAxisBoundsManual(true);
      $jacocoInit[26] = true;
      this.bufferGraph.getViewport().setXAxisBoundsManual(true);
      $jacocoInit[27] = true;
      this.bufferGraph.getViewport().setMinX((double)0.0F);
      $jacocoInit[28] = true;
      this.bufferGraph.getViewport().setMaxX(40.0D);
      $jacocoInit[29] = true;
      this.bufferGraph.getGridLabelRenderer().setLabelFormatter(new LabelFormatter());
      $jacocoInit[30] = true;
      return v;
   }

   /**
    * The four player states map to fixed names. Buffering is shown red, ready green and everything
    * else white. Needs the view bound.
    */
   public void updatePlaybackState(int playbackState) {
      boolean[] $jacocoInit = $jacocoInit();
      String state;
      switch(playbackState) {
         case Player.STATE_IDLE:
            state = "idle";
            $jacocoInit[33] = true;
            break;
         case Player.STATE_BUFFERING:
            state = "buffering";
            $jacocoInit[31] = true;
            break;
         case Player.STATE_READY:
            state = "ready";
            $jacocoInit[34] = true;
            break;
         case Player.STATE_ENDED:
            state = "ended";
            $jacocoInit[32] = true;
            break;
         default:
            state = "unknown";
            $jacocoInit[35] = true;
      }

      // Idle, ended and unknown values all fall to the white default.
      String color;
      switch(playbackState) {
         case Player.STATE_BUFFERING:
            color = "#ff0000";
            $jacocoInit[36] = true;
            break;
         case Player.STATE_READY:
            color = "#00ff00";
            $jacocoInit[37] = true;
            break;
         default:
            color = "#ffffff";
            $jacocoInit[38] = true;
      }

      // Both calls go to the bound label, so this needs onCreateView to have run.
      this.playerStatusView.setTextColor(Color.parseColor(color));
      this.playerStatusView.setText(state);
      $jacocoInit[39] = true;
   }

   /**
    * Both series are emptied with the same zero-length array; they must already exist, which means
    * after onCreateView.
    */
   public void clearSeries() {
      boolean[] $jacocoInit = $jacocoInit();
      DataPoint[] empty = new DataPoint[0];
      $jacocoInit[40] = true;
      this.downloadSeries.resetData(empty);
      $jacocoInit[41] = true;
      this.bufferSeries.resetData(empty);
      $jacocoInit[42] = true;
   }

   /**
    * Each call stores a new runnable, and stopPolling and onPause remove only the stored one. Stop
    * before starting again, or the older loop keeps running.
    */
   public void startPolling() {
      boolean[] $jacocoInit = $jacocoInit();
      // Each tick reads the player from the host; while there is no player, it only schedules the
      // next tick, so polling waits until one exists.
      this.pollRunnable = new Runnable() {
         private static transient boolean[] $jacocoData;

         {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
         }

         @Override
         public void run() {
            boolean[] $jacocoInit = $jacocoInit();
            MediaPlaybackOverlayActivity playbackOverlayActivity = (MediaPlaybackOverlayActivity)StreamInfoFragment.this.getActivity();
            SimpleExoPlayer player = playbackOverlayActivity.getPlayer();
            if (player == null) {
               $jacocoInit[1] = true;
            } else {
               $jacocoInit[2] = true;
               StreamInfoFragment.this.updatePlaybackState(player.getPlaybackState());

               try {
                  $jacocoInit[3] = true;
                  // Positions in milliseconds are cut to whole seconds: at 65400 ms played and
                  // 72900 ms buffered, x is 65 and the buffer value is 72 - 65 = 7.
                  int totalSeconds = (int)player.getCurrentPosition() / 1000;
                  $jacocoInit[4] = true;
                  int buffSize = (int)player.getBufferedPosition() / 1000;
                  $jacocoInit[5] = true;
                  StreamInfoFragment.this.bufferSeries.appendData(new DataPoint((double)totalSeconds, (double)(buffSize - totalSeconds)), true, 40);
                  $jacocoInit[6] = true;
                  // A zero-height bar marks each polled second on the download graph; appendData
                  // with true and 40 scrolls to the newest point and drops the oldest beyond 40.
                  StreamInfoFragment.this.downloadSeries.appendData(new DataPoint((double)totalSeconds, (double)0.0F), true, 40);
               } catch (Exception ex) {
                  // When an append fails, the error is printed and the next tick is posted anyway,
                  // so one bad sample does not stop the loop.
                  $jacocoInit[8] = true;
                  ex.printStackTrace();
                  $jacocoInit[9] = true;
                  StreamInfoFragment.this.handler.postDelayed(this, 1000L);
                  $jacocoInit[10] = true;
                  return;
               }

               $jacocoInit[7] = true;
            }

            // Only exceptions inside the try are caught; anything thrown earlier in run leaves it
            // before this repost.
            StreamInfoFragment.this.handler.postDelayed(this, 1000L);
            $jacocoInit[10] = true;
         }

         // This runnable's own flag array, fetched once and cached.
         private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes == null) {
               probes = Offline.getProbes(5942449498057973867L, "com/fenbevan/etvnetandroidapp/fragments/StreamInfoFragment$2", 11);
               $jacocoData = probes;
            }

            return probes;
         }
      };
      $jacocoInit[43] = true;
      // The first tick runs one second after the call, not at once.
      this.handler.postDelayed(this.pollRunnable, 1000L);
      $jacocoInit[44] = true;
   }

   /**
    * Removes pending posts of the current runnable only; restarting needs a new startPolling call.
    */
   public void stopPolling() {
      boolean[] $jacocoInit = $jacocoInit();
      this.handler.removeCallbacks(this.pollRunnable);
      $jacocoInit[45] = true;
   }

   /**
    * timeTaken is in milliseconds, so 2500 becomes 2.5, plotted at x = getCurrentPosition()/1000
    * as in polling. The host's player must be non-null when this is called.
    */
   public void showDownloadComplete(double timeTaken) {
      boolean[] $jacocoInit = $jacocoInit();
      MediaPlaybackOverlayActivity playbackOverlayActivity = (MediaPlaybackOverlayActivity)this.getActivity();
      SimpleExoPlayer player = playbackOverlayActivity.getPlayer();
      $jacocoInit[46] = true;
      // Uses the same whole-second x as the polling loop, so a download bar lines up with the
      // buffer point for that second.
      int totalSeconds = (int)player.getCurrentPosition() / 1000;
      double timeTakenSeconds = timeTaken / (double)1000.0F;

      // If the append fails, the error is printed and the axis check below still runs.
      try {
         $jacocoInit[47] = true;
         this.downloadSeries.appendData(new DataPoint((double)totalSeconds, timeTakenSeconds), true, 40);
         $jacocoInit[48] = true;
         $jacocoInit[49] = true;
      } catch (Exception e) {
         e.printStackTrace();
         $jacocoInit[50] = true;
      }

      // The value passed to setMaxY is only ever raised here, with 20% headroom. A 5 s download
      // gives 6.0, which is used only if it exceeds getMaxY(false).
      if (timeTakenSeconds * 1.2 > this.downloadGraph.getViewport().getMaxY(false)) {
         $jacocoInit[52] = true;
         this.downloadGraph.getViewport().setMaxY(timeTakenSeconds * 1.2);
         $jacocoInit[53] = true;
      } else {
         $jacocoInit[51] = true;
      }

      // Logs the x position and the time in seconds, for example "showDownloadComplete: 65 2.5".
      Log.d(TAG, "showDownloadComplete: " + String.format("%s %s", totalSeconds, timeTakenSeconds));
      $jacocoInit[54] = true;
   }

   /**
    * OnFragmentInteractionListener has no methods, so this check only requires the host to declare
    * it. Without it, attaching throws a RuntimeException that names the context.
    */
   @Override
   public void onAttach(Context context) {
      boolean[] $jacocoInit = $jacocoInit();
      super.onAttach(context);
      if (context instanceof OnFragmentInteractionListener) {
         $jacocoInit[56] = true;
      } else {
         RuntimeException runtimeException = new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
         $jacocoInit[55] = true;
         throw runtimeException;
      }
   }

   @Override
   public void onDetach() {
      boolean[] $jacocoInit = $jacocoInit();
      super.onDetach();
      $jacocoInit[57] = true;
   }

   /**
    * Fetched once from JaCoCo's offline runtime with 62 flags, indices 0 to 61, and cached for all
    * instances.
    */
   private static boolean[] $jacocoInit() {
      boolean[] $jacocoData = StreamInfoFragment.$jacocoData;
      if ($jacocoData == null) {
         $jacocoData = Offline.getProbes(-2518860829689611511L, "com/fenbevan/etvnetandroidapp/fragments/StreamInfoFragment", 62);
         StreamInfoFragment.$jacocoData = $jacocoData;
      }

      return $jacocoData;
   }

   /**
    * A marker with no methods, used only by onAttach's instanceof check.
    */
   public interface OnFragmentInteractionListener {
   }

   /**
    * Each graph gets its own instance from onCreateView.
    */
   private class LabelFormatter extends com.jjoe64.graphview.DefaultLabelFormatter {
      private static transient boolean[] $jacocoData;

      private LabelFormatter() {
         boolean[] $jacocoInit = $jacocoInit();
         $jacocoInit[0] = true;
      }

      // X values are seconds and are shown as a formatted duration.
      @Override
      public String formatLabel(double value, boolean isValueX) {
         boolean[] $jacocoInit = $jacocoInit();
         // For an x of 65, it passes 65000 ms to AppUtils.formatDuration; y labels keep the
         // default number format.
         if (isValueX) {
            $jacocoInit[1] = true;
            String formattedDuration = AppUtils.formatDuration((long)(value * (double)1000.0F));
            $jacocoInit[2] = true;
            return formattedDuration;
         } else {
            String superFormatted = super.formatLabel(value, isValueX);
            $jacocoInit[3] = true;
            return superFormatted;
         }
      }

      private static boolean[] $jacocoInit() {
         boolean[] $jacocoData = LabelFormatter.$jacocoData;
         if ($jacocoData == null) {
            $jacocoData = Offline.getProbes(4366059805658747148L, "com/fenbevan/etvnetandroidapp/fragments/StreamInfoFragment$LabelFormatter", 5);
            LabelFormatter.$jacocoData = $jacocoData;
         }

         return $jacocoData;
      }
   }
}
