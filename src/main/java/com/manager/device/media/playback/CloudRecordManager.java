/*
 * Plays back and searches cloud-stored recordings for one device channel, built on RecordManager.
 * A search call clears the shared cloudMediaFiles holder and asks CloudDirectory for files in a
 * time window. getRecordTimes later parses a JSON result into that same holder and turns it into a
 * one-day timeline of 720 two-minute slots, while getStartTimes and getEndTimes read its first and
 * last files. startPlay and seekToTime open a cloud playback handle through FunSDK and store it in
 * playerAttribute; they use the V2 short-video calls when the record length type is short.
 * Thumbnails come from an image manager that initVideoThumb creates.
 */
package com.manager.device.media.playback;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.attribute.RecordPlayerAttribute;
import com.manager.image.BaseImageManager;
import com.manager.image.CloudImageManager;

import java.util.Calendar;
import java.util.List;

/**
 * 云录像回放管理类
 */
public class CloudRecordManager extends RecordManager {
    /**
     * Null until initVideoThumb runs; until then downloadVideoThumb does nothing and both
     * getLocalVideoThumb overloads return null.
     */
    private CloudImageManager imageManager;
    /**
     * Passed only to the V2 search and play calls, which are chosen when the record length type is
     * RECORD_LEN_SHORT.
     */
    private String shortVideoQueryMsg = "MSG_SHORT_VIDEO_QUERY_REQ";

    public CloudRecordManager(ViewGroup parent, RecordPlayerAttribute playerAttribute) {
        super(parent, playerAttribute);
    }

    @Override
    public void initVideoThumb(String storePath, String devId, BaseImageManager.OnImageManagerListener listener) {
        // A new manager is built on every call, so a listener set on an earlier instance no longer
        // receives events from this one.
        imageManager = new CloudImageManager(storePath);
        imageManager.setOnImageManagerListener(listener);
        imageManager.setDevId(devId);
    }

    @Override
    public void setDevId(String devId) {
        super.setDevId(devId);
    }

    @Override
    public MediaManager setChnId(int chnId) {
        return super.setChnId(chnId);
    }

    public void downloadVideoThumb(CloudMediaFileInfoBean fileInfoBean, int position){
        // Thumbnails are requested at 160 by 90; with a null file, or before initVideoThumb, the
        // call is skipped without any error.
        if(fileInfoBean != null && imageManager != null)
            imageManager.downloadVideoThumb(fileInfoBean, position, 160, 90);
    }

    /**
     * Shared state: the search methods clear it, and getRecordTimes fills it from JSON. It starts
     * with the current date as its search calendar.
     */
    private CloudMediaFilesBean cloudMediaFiles = new CloudMediaFilesBean(Calendar.getInstance());

    /**
     * 云录像
     */
    public CloudMediaFilesBean getCloudMediaFiles() {
        return cloudMediaFiles;
    }

    /**
     * 获取结束时间
     */
    public long getEndTimes(){
        // Returns the end time of the last list entry, or 0 when there are no files or that entry
        // is null.
        if(cloudMediaFiles != null && cloudMediaFiles.getFileNum() > 0){
            List<CloudMediaFileInfoBean> list = cloudMediaFiles.getFileList();
            if(null != list){
                int index = list.size() - 1;
                CloudMediaFileInfoBean fileInfoBean = list.get(index);
                if(fileInfoBean != null){
                return  fileInfoBean.getEndTimes();
                }
            }
        }
        return 0;
    }

    /**
     * Returns null when the JSON fails to parse or holds no files. Otherwise it returns a 720-byte
     * map in which each byte covers 120 seconds of one day, with start times read as seconds from
     * midnight (720 × 120 = 86400).
     */
    @Override
    public byte[] getRecordTimes(int chnId, byte[] times, String json, int inDayTag) {
        boolean parse = false;
        if(cloudMediaFiles != null){
            parse = cloudMediaFiles.parseJson(json);
        }
        if(parse){
            if(cloudMediaFiles.getFileNum() > 0) {
                // The low nibble (0x01) marks the first minute of a slot and the high nibble
                // (0x10) the second, so 0x11 means both minutes hold video. Marks are ORed in, so
                // overlapping files only add bits.
                byte[] cloudTimes = new byte[60*12];
                for (CloudMediaFileInfoBean file : cloudMediaFiles.getFileList()) {
                    long time = file.getFileTimeLong();
                    long start = file.getStartTimes();
                    long end = start + time;
                    // Walks the file in 120-second steps from its own start, so a file that starts
                    // mid-span still indexes the span it falls in; steps past the end of the day
                    // (a file running over midnight) are left out.
                    for (long run = start; run < end && run / 120 < cloudTimes.length; run += 120) {
                        int index = (int) (run / (120));
                        long offset = run + 120;
                        // Last step of a file. The minute check uses run % 120, which equals start
                        // % 120 on every step because run moves in whole slots. Example: start 90,
                        // length 200 gives run 90 (index 0, first step, 90 ≥ 60, so 0x10), then
                        // run 210 (index 1, last step, 210 % 120 = 90, so 0x11).
                        if (offset >= end) {
                            if (run % 120 < 60) {
                                cloudTimes[index] |= 0x01;

                            } else {
                                cloudTimes[index] |= 0x11;
                            }
                        } else if (run == start) {
                            if (run % 120 < 60) {
                                cloudTimes[index] |= 0x11;
                            } else {
                                cloudTimes[index] |= 0x10;
                            }
                        } else {
                            // Steps between the first and the last fill both minutes of their
                            // slot.
                            cloudTimes[index] |= 0x11;
                        }
                        System.out.println("times:"+ file.toString() +"index:"+index+" " +cloudTimes[index]);
                    }
                }
                return cloudTimes;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Does not search; cloud files are requested through the searchFileByTime overloads instead.
     */
    @Override
    public int searchFile() {
        return 0;
    }

    /**
     * 获取开始时间
     */
    public long getStartTimes(){
        // Returns the start of the first list entry, or 0 when there are no files or that entry is
        // null.
        if(cloudMediaFiles != null && cloudMediaFiles.getFileNum() > 0){
          List<CloudMediaFileInfoBean> list = cloudMediaFiles.getFileList();
          if(null != list){
              CloudMediaFileInfoBean fileInfoBean = list.get(0);
              if(fileInfoBean != null){
                  return  fileInfoBean.getStartTimes();
              }
          }
        }
        return 0;
    }

    @Override
    public int seekToTime(int chnId, int time) {
        // The window is prepared before either branch. A handle of 0 means nothing is playing yet,
        // so a new cloud stream is opened; otherwise the running stream is sought to the new time.
        super.initPlayWindow();
        if(playerAttribute.getPlayHandle() == 0) {
            // Playback runs from time until 23:59:59 on the day held by the search calendar of
            // cloudMediaFiles; the month gets +1 because Calendar months start at 0.
            Calendar calendar = cloudMediaFiles.getSearchCalendar();
            int[] timeDuration = new int[] {
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    23,
                    59,
                    59,
            };

            int endTime = FunSDK.ToTimeType(timeDuration);

            int playHandle;
            // Short recordings use the V2 call with shortVideoQueryMsg. A stream type of 0 selects
            // the main stream and any other value the sub stream.
            if(playerAttribute.getRecordLenType() == RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT){
                playHandle = FunSDK.MediaCloudRecordPlayV2(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), playerAttribute.getStreamType() == 0 ? "Main" : "Sub", time, endTime, shortVideoQueryMsg, 1, playWindow,0);
            }else {
                playHandle = FunSDK.MediaCloudRecordPlay(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), playerAttribute.getStreamType() == 0 ? "Main" : "Sub", time, endTime, playWindow, 0);
            }
            // Which attributes are set depends on playMode and on the returned handle; 10012 is set to
            // 100 in every case.
            if (playMode == 1) {
                FunSDK.SetIntAttr(playHandle, 10015, 0);
                FunSDK.SetIntAttr(playHandle, 10014, 1);
            } else {
                if(playHandle == 2) {
                    FunSDK.SetIntAttr(playHandle, 10016, 1);
                } else {
                    FunSDK.SetIntAttr(playHandle, 10015, 1);
                }
            }
            FunSDK.SetIntAttr(playHandle, 10012, 100);
            playerAttribute.setPlayHandle(playHandle);
            // Volume is 100 when sound is on and 0 when it is off.
            FunSDK.MediaSetSound(playHandle, playerAttribute.isSound() ? 100 : 0, 0);
        } else {
            // Speed is reset through setPlaySpeed(0) before seeking. Here the time goes in the
            // third argument of MediaSeekToTime, while LocalRecordManager passes its time in the
            // second.
            setPlaySpeed(0);
            FunSDK.MediaSeekToTime(playerAttribute.getPlayHandle(), 0, time, 0);
        }
        return 0;
    }

    @Override
    public int startPlay(Calendar startCalendar, Calendar endCalendar) {
        // Null calendars do nothing. The method returns 0 in every case, so callers read the new
        // handle from playerAttribute, not from the return value.
        if(startCalendar != null && endCalendar != null) {
            super.initPlayWindow();
            // Both calendars become arrays of year, 1-based month, day, hour, minute and second
            // for FunSDK.ToTimeType.
            int[] startTimes = new int[] {
                    startCalendar.get(Calendar.YEAR),
                    startCalendar.get(Calendar.MONTH) + 1,
                    startCalendar.get(Calendar.DAY_OF_MONTH),
                    startCalendar.get(Calendar.HOUR_OF_DAY),
                    startCalendar.get(Calendar.MINUTE),
                    startCalendar.get(Calendar.SECOND),
            };
            int[] endTimes = new int[] {
                    endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH) + 1,
                    endCalendar.get(Calendar.DAY_OF_MONTH),
                    endCalendar.get(Calendar.HOUR_OF_DAY),
                    endCalendar.get(Calendar.MINUTE),
                    endCalendar.get(Calendar.SECOND),
            };
            int playHandle;
            if(playerAttribute.getRecordLenType() == RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT){
                playHandle = FunSDK.MediaCloudRecordPlayV2(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), playerAttribute.getStreamType() == 0 ? "Main" : "Sub", FunSDK.ToTimeType(startTimes), FunSDK.ToTimeType(endTimes), shortVideoQueryMsg, 1, playWindow, 0);
            }else {
                playHandle = FunSDK.MediaCloudRecordPlay(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), playerAttribute.getStreamType() == 0 ? "Main" : "Sub", FunSDK.ToTimeType(startTimes), FunSDK.ToTimeType(endTimes), playWindow, 0);
            }
            playerAttribute.setPlayHandle(playHandle);
            if (playMode == 1) {
                FunSDK.SetIntAttr(playHandle, 10015, 0);
                FunSDK.SetIntAttr(playHandle, 10014, 1);
            } else {
                if(playHandle == 2) {
                    FunSDK.SetIntAttr(playHandle, 10016, 1);
                } else {
                    FunSDK.SetIntAttr(playHandle, 10015, 1);
                }
            }
            FunSDK.SetIntAttr(playHandle, 10012, 100);
            playerAttribute.setPlayHandle(playHandle);
            FunSDK.MediaSetSound(playHandle, playerAttribute.isSound() ? 100 : 0, 0);
        }
        return 0;
    }

    public void setRecordLenType(RecordPlayerAttribute.RECORD_LEN_TYPE recordLenType){
        // Does nothing when there is no player attribute. The type set here decides between the V2
        // and plain calls in later searches and plays.
        if(playerAttribute != null) {
            playerAttribute.setRecordLenType(recordLenType);
        }
    }

    /**
     * Returns a bitmap for an alarm from the image manager, or null when alarmInfo is null or
     * initVideoThumb has not run.
     */
    public Bitmap getLocalVideoThumb(AlarmInfo alarmInfo){
        if(alarmInfo == null)
            return null;

        if(imageManager != null){
            return imageManager.getPicBitmap(alarmInfo, true);
        }

        return null;
    }

    /**
     * Works like the AlarmInfo overload, but takes a cloud file entry.
     */
    public Bitmap getLocalVideoThumb(CloudMediaFileInfoBean alarmInfo){
        if(alarmInfo == null)
            return null;

        if(imageManager != null){
            return imageManager.getPicBitmap(alarmInfo, true);
        }

        return null;
    }

    @Override
    public int searchFileByTime(int[] cloudDevTimes) {
        // Clearing first keeps files from an earlier search out of the new result.
        cloudMediaFiles.clearData();
        // Only the first three entries (year, month, day) are read, and the search window is that
        // whole day, from 00:00:00 to 23:59:59.
        int period[] = new int[]{cloudDevTimes[0], cloudDevTimes[1], cloudDevTimes[2], 0, 0, 0};//年月日时分秒
        int end[] = new int[]{cloudDevTimes[0], cloudDevTimes[1], cloudDevTimes[2], 23, 59, 59};

        int startTimes = FunSDK.ToTimeType(period);
        int endTimes = FunSDK.ToTimeType(end);
        if(playerAttribute.getRecordLenType() == RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT){
            // Returns the value of the CloudDirectory call unchanged to the caller.
            return CloudDirectory.SearchMediaByTimeV2(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), "", startTimes, endTimes, shortVideoQueryMsg, 0, 0);
        }
        return CloudDirectory.SearchMediaByTime(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), "", startTimes, endTimes, 0);
    }

    /**
     * start and end must already be year, month, day, hour, minute, second arrays in the form
     * FunSDK.ToTimeType takes.
     */
    public int searchFileByTime(int[] start, int[] end) {
        cloudMediaFiles.clearData();
        int startTimes = FunSDK.ToTimeType(start);
        int endTimes = FunSDK.ToTimeType(end);
        if(playerAttribute.getRecordLenType() == RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT){
            return CloudDirectory.SearchMediaByTimeV2(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), "", startTimes, endTimes, shortVideoQueryMsg, 0, 0);
        }
        return CloudDirectory.SearchMediaByTime(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), "", startTimes, endTimes, 0);
    }

    public int searchFileByTime(Calendar startCalendar, Calendar endCalendar){
        // Calendar months are 0-based, hence the +1 in both arrays below.
        cloudMediaFiles.clearData();
        //重新搜索
        int[] startTimes = new int[]{
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH) + 1,
                startCalendar.get(Calendar.DAY_OF_MONTH),
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE),
                startCalendar.get(Calendar.SECOND)
        };
        int[] endTimes = new int[]{
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH) + 1,
                endCalendar.get(Calendar.DAY_OF_MONTH),
                endCalendar.get(Calendar.HOUR_OF_DAY),
                endCalendar.get(Calendar.MINUTE),
                endCalendar.get(Calendar.SECOND)
        };

        int msgId;
        if(playerAttribute.getRecordLenType() == RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT){
            msgId = CloudDirectory.SearchMediaByTimeV2(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), "", FunSDK.ToTimeType(startTimes),FunSDK.ToTimeType(endTimes), shortVideoQueryMsg, 0, 0);
        }else {
            msgId = CloudDirectory.SearchMediaByTime(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), "", FunSDK.ToTimeType(startTimes), FunSDK.ToTimeType(endTimes), 0);
        }

        // Only this overload records the searched channel in cloudMediaFiles, and it sets it after
        // the request is sent.
        cloudMediaFiles.chnId = playerAttribute.getChnnel();

        return msgId;
    }
}
