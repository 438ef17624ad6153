/*
 * Exposes ScalableTimebarView to JavaScript. React calls createViewInstance for each view, and
 * that method wires the view's drag callbacks to a topSelect event carrying the current time as a
 * string and an isFinish flag. Props go the other way: currentTime is parsed as milliseconds, and
 * recordDatas is parsed as a JSON object whose array becomes the view's TimeClip ranges.
 */
package com.dramero.scalable;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ScalableTimebarViewManager extends SimpleViewManager<ScalableTimebarView> {

  private ReactApplicationContext mCallerContext;
  private ScalableTimebarView mScalableTimebarView;

  public ScalableTimebarViewManager(ReactApplicationContext reactContext) {
    mCallerContext = reactContext;
  }

  public static final String TAG = "ScalableTimebarViewManager";
  public static final String REACT_CLASS = "ScalableTimebarView";

  @ReactProp(name = "currentTime")
  public void setCurrentTime(final ScalableTimebarView scalableTimebarView, String currentTime) {

    Log.d("meggie","setCurrectTime----currectTime:"+currentTime);

    // An unset prop arrives as null and leaves the time unchanged; otherwise Long.parseLong throws
    // NumberFormatException on a non-numeric string, and nothing here catches it.
    if (currentTime != null) {
      scalableTimebarView.setCurrentTimeInMillisecond(Long.parseLong(currentTime));
    }

  }

  @ReactProp(name = "recordDatas")
  public void setRecordData(final ScalableTimebarView scalableTimebarView, String data) {

    try {

      Log.d("meggie", "setRecordData----data:" + data);

      // Expects a string such as
      // {"recordDatas":[{"startTimeInMillisecond":1000,"endTimeInMillisecond":5000}]}; if the key
      // is absent, the view is left unchanged.
      JSONObject json = new JSONObject(data);

      if(json.has("recordDatas")){

        JSONArray recordDatas = json.getJSONArray("recordDatas");

        List<TimeClip> recordDataList = new ArrayList<>();

        int length = recordDatas.length();
        for (int i = 0; i < length; i++) {

          JSONObject recordData = recordDatas.getJSONObject(i);

          long startTimeInMillisecond = recordData.getLong("startTimeInMillisecond");
          long endTimeInMillisecond = recordData.getLong("endTimeInMillisecond");

          recordDataList.add(new TimeClip(startTimeInMillisecond, endTimeInMillisecond));

        }

        // The list is built in full before it is handed over, so a malformed entry partway through
        // jumps to the catch and the view keeps its previous clips instead of a partial set.
        scalableTimebarView.setRecordDataExistTimeClipsList(recordDataList);

      }

    } catch (Exception e) {

      // Any parse failure is only logged; the prop update is silently dropped.
      Log.e("meggie", e.toString());
    }
  }

  @Override
  public String getName() {
    // JavaScript looks up this manager by this name, so it must match the component name used
    // there.
    return REACT_CLASS;
  }


  @Override
  protected ScalableTimebarView createViewInstance(final ThemedReactContext reactContext) {

    // Only the most recently created view is kept here; each listener reads the id of its own view.
    final ScalableTimebarView scalableTimebarView = new ScalableTimebarView(reactContext);
    mScalableTimebarView = scalableTimebarView;

    mScalableTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {

      @Override
      public void onBarMove(long timeStart, long timeEnd, long current) {

        final WritableMap map = Arguments.createMap();
        map.putString("currentTime", String.valueOf(current));
        map.putBoolean("isFinish", false);
        // The event is addressed by this view's React tag, so it reaches the instance that fired
        // it even though the field above holds only the latest view.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(scalableTimebarView.getId(), "topSelect", map);

      }

      @Override
      public void OnBarMoveFinish(long timeStart, long timeEnd, long current) {

        final WritableMap map = Arguments.createMap();
        map.putString("currentTime", String.valueOf(current));
        map.putBoolean("isFinish", true);
        // Same event name as a move in progress; only isFinish set to true tells JavaScript the
        // drag has ended.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(scalableTimebarView.getId(), "topSelect", map);
      }

    });

    return mScalableTimebarView;

  }
}
