package com.eldavik.im.core.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.eldavik.im.R;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.api.model.ActivitiesStatesResponse;
import com.eldavik.im.core.api.model.UserInfoModel;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.util.BuildType;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.HashUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStreamBuilder;

import io.rong.imkit.util.RCReportManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

/**
 * <p>
 * 描述:统计类
 */
public class ReportManager implements RCReportManager.Delegate {

    /**
     * Monitor for the double-checked creation in getInstance; a zero-length array is enough as a
     * lock object.
     */
    private static byte[] lock = new byte[0];
    private static ReportManager instance;
    private final static int MSG_HEART_BEAT = 100;
    private boolean reportEnabled;
    private String channel;
    private Map<String,String> extraParams = new HashMap<>();
    private RooGooApplication app;

    public static class ReportBuilder {
        HashMap<String, Object> params;
        String eventName;
        ReportManager manager;

        private ReportBuilder(ReportManager manager) {

            this.manager = manager;
            params = new HashMap<>();
        }

        public ReportBuilder setEventName(String name) {
            eventName = name;
            return this;
        }

        public ReportBuilder setEvent(String event) {
            return addParam("event", event);
        }

        public ReportBuilder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public void send() {
            manager.report(eventName, params);
        }

        public void report() {
            send();
        }

        // The report type goes under several names in the callers: category, type, channel, page.
        public ReportBuilder setCategory(String category) {
            return setEventName(category);
        }

        public ReportBuilder category(String category) {
            return setEventName(category);
        }

        public ReportBuilder setType(String type) {
            return setEventName(type);
        }

        public ReportBuilder setChannel(String channel) {
            return setEventName(channel);
        }

        public ReportBuilder setPage(String page) {
            return setEventName(page);
        }

        public ReportBuilder page(String page) {
            return setEventName(page);
        }

        public ReportBuilder event(String event) {
            return setEvent(event);
        }

        public ReportBuilder setAction(String action) {
            return setEvent(action);
        }

        public ReportBuilder action(String action) {
            return setEvent(action);
        }

        public ReportBuilder put(String key, Object value) {
            return addParam(key, value);
        }

        public ReportBuilder param(String key, Object value) {
            return addParam(key, value);
        }

        public ReportBuilder setParam(String key, Object value) {
            return addParam(key, value);
        }

    }

    private HashMap<String,Long> regTimes = new HashMap<>();

    private ReportManager.HeartBeatHandler heartBeatHandler;
    private HandlerThread heartBeatThread;
    private static int retryCount = 0;


    public ReportManager(){
        app = RooGooApplication.getInstance2();
        // BuildType.valueOf("release") is a constant, so whenever it names performance, release or
        // innerRelease, reporting is on and the stored "report_flag" is never read.
        reportEnabled = BuildType.valueOf("release") == BuildType.performance
                || BuildType.valueOf("release") == BuildType.release
                || BuildType.valueOf("release") == BuildType.innerRelease
                || (PreferenceHelper.getDefault().getBoolean("report_flag",false));

        // Restores the channel saved by setChannel; stays null until one has been stored.
        channel = PreferenceHelper.getDefault().getString("dChannel",null);

        // Registers this object as the delegate of RCReportManager, so building it also routes
        // that library's reports through report().
        RCReportManager.getInstance().setDelegate(this);

    }

    /**
     * The instance field is not volatile, so the unlocked first null check relies on the reference
     * being published safely on its own.
     */
    public static ReportManager getInstance(){
        if (instance == null) {
            synchronized (lock) {
                if (instance == null){
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * Persists the flag, so it survives a restart only in builds where the constructor actually
     * reads "report_flag".
     */
    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        PreferenceHelper.getDefault().putBoolean("report_flag",reportEnabled);

    }

    /**
     * An empty or null channel is ignored, so a channel that has been set can be replaced but
     * never cleared.
     */
    public void setChannel(String channel) {
        if(!TextUtils.isEmpty(channel)){
            this.channel = channel;
            PreferenceHelper.getDefault().putString("dChannel",channel);
        }
    }

    /**
     * 0 means no session is running; any other value is the wall-clock start of the current
     * foreground session.
     */
    private static long lastResumeTime = 0;

    /**
     * Only the first resume of a session starts the timer, the heartbeat and the registration-time
     * lookup; later resumes while lastResumeTime is nonzero do nothing.
     */
    public void onActivityResumed(Activity act){
        TaggedLogger.getInstance().debug("ReportManager","logActivityOnResume.act=" + act);
        if(lastResumeTime == 0){
            lastResumeTime = System.currentTimeMillis();

            startHeartBeat();

            checkUserInfo();
        }
    }

    /**
     * True while no heartbeat is scheduled; the heartbeat loop reschedules only when this is
     * false.
     */
    private boolean pause = true;
    /**
     * Besides answering the question, this ends the session when another process is in front: it
     * reports the elapsed time, clears lastResumeTime and stops the heartbeat.
     */
    private boolean isAppForeground() {
        String p = getForegroundProcessName(app);
        String pkg = app.getPackageName();
        if (pkg != null && !pkg.equals(p)) {
            long last = System.currentTimeMillis() - lastResumeTime;
            if(last > 0 && lastResumeTime > 0){
                reportDuration(last);
            }
            lastResumeTime = 0;

            stopHeartBeat();

            return false;
        } else {
            return true;
        }
    }

    /**
     * The toString call throws at once if act is null.
     */
    public void onActivityPaused(final Activity act){
        act.toString();
        //延迟检查应用是否已退到后台，若是则上报使用时长
        Handler h = new Handler();
        Runnable r = new Runnable(){
            @Override
            public void run(){
                String p = getForegroundProcessName(app);
                String pkg = app.getPackageName();
                if (pkg != null && !pkg.equals(p)) {

                    long last = System.currentTimeMillis() - lastResumeTime;

                    TaggedLogger.getInstance().debug("ReportManager","logActivityOnPause.last=" + last);

                    // The lastResumeTime > 0 check keeps a session that was already ended from
                    // being reported twice.
                    if(last > 0 && lastResumeTime > 0){
                        reportDuration(last);
                    }
                    lastResumeTime = 0;

                    stopHeartBeat();
                }
            }
        };
        h.postDelayed(r, 500);

    }

    /**
     * 获取前台进程名（旧版本系统取栈顶任务的包名）
     */
    public static String getForegroundProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // From API 22 on, getRunningTasks no longer reports other apps, so the running
            // processes are inspected through the hidden processState field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Field processStateField = null;
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo proc : procList) {
                    if (proc.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        continue;
                    }
                    Integer processState = null;
                    try {
                        // If the field lookup above failed, processStateField is null and this
                        // throws; the catch leaves processState null and the process is skipped.
                        processState = processStateField.getInt(proc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Compared against the raw value 2 of the hidden processState field rather
                    // than a public constant.
                    if (processState != null && processState == 2) {
                        return proc.processName;
                    }
                }
            } else {
                // getRunningTasks(1) returns at most the top task; an empty list makes get(0)
                // throw, which the outer catch turns into null.
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                return runningTasks.get(0).baseActivity.getPackageName();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }


    public ReportBuilder newBuilder() {
        return new ReportBuilder(this);
    }

    public void report(String reportType, Map<String, Object> map) {
        report(reportType, map != null ? new HashMap<>(map) : null);
    }

    @Override
    public void report(String reportType, HashMap<String, Object> map) {

        // A null or empty map sends nothing, so every event needs at least one parameter of its
        // own.
        if (!reportEnabled || TextUtils.isEmpty(reportType)
                || map == null || map.size() <= 0) {
            return;
        }

        // Every build that is not release gets the prefix, for example "duration" becomes
        // "TESTPre_duration".
        if (BuildType.valueOf("release") != BuildType.release){
            reportType = "TESTPre" + "_" + reportType;
        }

        map.put("type", reportType);
        MyInfoModel myinfo = UserManager.getInstance().getCurrentUser();
        String id = null;
        if(myinfo != null){
            id = myinfo.getId();
        }
        if(!TextUtils.isEmpty(id)){
            // Dashes become underscores, for example "a-b" is sent as "a_b"; device_sn below is
            // treated the same way.
            map.put("user_id",id.replace("-", "_"));
        }else{
            map.put("user_id","");
        }

        map.put("dev_type", "android");

        if(!TextUtils.isEmpty(channel)){
            map.put("dchannel", channel);
        }else{
            map.put("dchannel", "");
        }

        map.put("version", AppUtils.getAppVersionName(app));

        map.put("channel_id", AppUtils.getUmengChannel(app));

        String sn = DisplayUtils.getDeviceSn(app);

        if(!TextUtils.isEmpty(sn)){
            map.put("device_sn", sn.replace("-","_"));
        }else{
            map.put("device_sn", "");
        }

        // reg_time is sent only when the user has an id, and is 0 until checkUserInfo has cached a
        // positive value.
        if(!TextUtils.isEmpty(id)){
            String regKey = "regtime"+id;
            Long regTime = regTimes.get(regKey);
            if(regTime != null && regTime > 0){
                map.put("reg_time", regTime);
            }else{
                map.put("reg_time", 0);
            }
        }

        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();

        try {

            // The body is a one-element array that wraps the event map.
            packer.packArrayHeader(1);

            // If packing fails, the exception is only logged and the partly written buffer is
            // still sent and signed below.
            packMap(packer, map);

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                packer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        PostStreamBuilder builder = new PostStreamBuilder();
        builder.addHeader("appid","YOUR_APP_ID");

        byte[] out = packer.toByteArray();

        // The sign header is an HMAC-MD5 over exactly the bytes sent, so out must not change after
        // this point.
        String sign = HashUtils.hmacMd5(out, "YOUR_APP_KEY");
        builder.addHeader("sign", sign);

        builder.content(out);

        TaggedLogger.getInstance().debug("ReportManager","report.appid=YOUR_APP_ID,reportType=" + reportType+",sign=" + sign + ",map=" + map);

        new RetryRequest<>(CommonResponseModel.class, builder).request(HostType.REPORT_HOST, app.getString(R.string.url_report_dot), new ResultCallback<CommonResponseModel>() {
                    @Override
                    public void onSuccess(CommonResponseModel response) {
                        if (null != response && response.success) {
                            //Success
                            TaggedLogger.getInstance().debug("ReportManager","report.onSuccess...");
                        } else {
                            TaggedLogger.getInstance().debug("ReportManager","report.onSuccess.but fail");
                        }
                    }

                    @Override
                    public void onFailure(CommonResponseModel request, Throwable t) {
                        String errMsg = t != null ? t.getMessage() : null;
                        TaggedLogger.getInstance().debug("ReportManager","report.onFailed.msg=" + errMsg + ",t=" + t);
                    }
                }

        );

        // These casts throw ClassCastException if a caller put a non-String under "event" or a
        // non-Long under "duration".
        String event = (String)map.get("event");
        Long duration = (Long)map.get("duration");

        if(!TextUtils.isEmpty(event)){

            // Builds only String, Integer and Long values into a string map; the map is not used
            // after this loop.
            HashMap<String,String> mob = new HashMap<>();
            for(String key : map.keySet()){
                Object obj = map.get(key);
                if(obj instanceof String){
                    mob.put(key,(String)obj);
                }else if(obj instanceof Integer){
                    mob.put(key,String.valueOf((Integer)obj));
                }else if(obj instanceof Long){
                    mob.put(key,String.valueOf((Long)obj));
                }
            }
        }

    }

    /**
     * Null is written as nil; types other than Integer, Long, String, Byte, Boolean, Double, Float
     * and Short are written as their string form, so every key gets exactly one value.
     */
    private static void packValue(MessageBufferPacker packer, Object obj)throws IOException{

        if(obj == null){
            packer.packNil();
        }else if(obj instanceof Integer){
            packer.packInt((Integer)obj);
        }else if(obj instanceof Long){
            packer.packLong((Long)obj);
        }else if(obj instanceof String){
            packer.packString((String)obj);
        }else if (obj instanceof Byte){
            packer.packByte((Byte)obj);
        }else if (obj instanceof Boolean){
            packer.packBoolean((Boolean)obj);
        }else if (obj instanceof Double){
            packer.packDouble((Double)obj);
        }else if (obj instanceof Float){
            packer.packFloat((Float)obj);
        }else if (obj instanceof Short){
            packer.packShort((Short)obj);
        }else{
            packer.packString(String.valueOf(obj));
        }
    }

    private static void packList(MessageBufferPacker packer, List l)throws IOException{

        // A null list is written as nil and an empty list as an empty array, so its key keeps a value.
        if(l == null){
            packer.packNil();
            return;
        }

        packer.packArrayHeader(l.size());

        for(int i = 0; i < l.size(); i++){
            Object o = l.get(i);
            packValue(packer, o);
        }

    }

    /**
     * The header takes map.size() up front, so every key has to be followed by exactly one value
     * for the output to decode.
     */
    private static void packMap(MessageBufferPacker packer, HashMap<String, Object> map)throws IOException{

        packer.packMapHeader(map.size());

        for(String key: map.keySet()){
            packer.packString(key);
            Object obj = map.get(key);
            if(obj instanceof HashMap<?,?>){
                packMap(packer, (HashMap<String,Object>)obj);
            }else if(obj instanceof List<?>){
                packList(packer, (List<Object>)obj);
            }else{
                packValue(packer, obj);
            }
        }

    }


    /**
     * 上报时长
     */
    private void reportDuration(long duration){
        MyInfoModel myinfo = UserManager.getInstance().getCurrentUser();

        // Durations are dropped for users without an id.
        if(myinfo == null || TextUtils.isEmpty(myinfo.getId())){
            return;
        }

        HashMap<String,Object> params = new HashMap<>();
        params.put("duration",duration);
        params.put("event","use_duration");

        // extraParams can be null after clearExtraParams and is then skipped; its entries can
        // overwrite duration and event.
        if(extraParams != null && extraParams.size() > 0){
            params.putAll(extraParams);
        }

        ActivitiesStatesResponse ds = ActivitiesLocator.getActivitiesStatesService().getStates();

        if(ds != null && ds.thermometers != null && ds.thermometers.size() > 0){
            ActivitiesStatesResponse.ActivityStateModel m;
            for(int i = 0; i < ds.thermometers.size(); i++){
                m = ds.thermometers.get(i);
                // Only active states with a name are used; the state ids go into the map as they
                // are and are packed as a nested list or map only when ids is a List or HashMap.
                if(m.name != null && m.state){
                    switch (m.name){
                        case "cp":
                            //cp活动
                            params.put("in_cp",1);
                            params.put("cp_ids",m.ids);
                            break;
                        case "afterwork":
                            params.put("in_lifestyle",1);
                            params.put("lifestyle_ids",m.ids);
                            break;
                    }
                }
            }
        }

        report("duration",params);
    }

    /**
     * Keeps the caller's map itself, so a later clearExtraParams empties the caller's copy as
     * well.
     */
    public void setExtraParams(Map<String,String> extras){
        extraParams = extras;
    }

    public void clearExtraParams(){
        if(extraParams != null){
            extraParams.clear();
            extraParams = null;
        }
    }

    public void reportBindChannel(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("event","bind_dchannel");
        report("bind_dchannel",params);
    }

    /**
     * Runs on the "HeartBeat" thread; every tick sends one heartbeat, then schedules the next one
     * 60 s later only while the session is still open.
     */
    private class HeartBeatHandler extends Handler{

        public HeartBeatHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_HEART_BEAT){

                sendHeartBeat(new ResultCallback<CommonResponseModel>() {
                                  @Override
                                  public void onSuccess(CommonResponseModel response) {
                                      if (null != response && response.status == 0) {
                                          //Success
                                          TaggedLogger.getInstance().debug("ReportManager","report heartbeat onSuccess");

                                      } else {
                                          TaggedLogger.getInstance().debug("ReportManager","report heartbeat onSuccess. but fail...");
                                      }
                                  }

                                  @Override
                                  public void onFailure(CommonResponseModel request, Throwable t) {
                                      TaggedLogger.getInstance().debug("ReportManager","report heartbeat onFailed");
                                  }
                              }

                );

                // isAppForeground can end the session here, which stops any further ticks.
                if(!pause && isAppForeground()){
                    sendEmptyMessageDelayed(MSG_HEART_BEAT,60 * 1000);
                }

            }
        }


    }

    /**
     * The thread and handler are created once and reused; removeMessages keeps at most one tick
     * pending, with the first heartbeat 60 s after a resume.
     */
    private void startHeartBeat(){
        if(heartBeatHandler == null){
            heartBeatThread = new HandlerThread("HeartBeat");
            heartBeatThread.start();
            heartBeatHandler = new ReportManager.HeartBeatHandler(heartBeatThread.getLooper());
        }
        heartBeatHandler.removeMessages(MSG_HEART_BEAT);
        heartBeatHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT,60 * 1000);
        pause = false;
    }

    private void stopHeartBeat(){
        if(heartBeatHandler != null){
            heartBeatHandler.removeMessages(MSG_HEART_BEAT);
        }
        pause = true;
    }

    private void sendHeartBeat(ResultCallback<CommonResponseModel> callback){
        MyInfoModel myInfo = UserManager.getInstance().getCurrentUser();
        if(myInfo == null || TextUtils.isEmpty(myInfo.getId())){
            return;
        }

        new RetryRequest<>(CommonResponseModel.class, OkHttpUtils.post()).request(HostType.BUSINESS_HOST, app.getString(R.string.url_report_heartbeat), callback);
    }

    /**
     * Fetches the registration time once per id while in memory; the value saved in preferences is
     * never read back here, so every new process fetches it again.
     */
    private void checkUserInfo(){
        MyInfoModel user = UserManager.getInstance().getCurrentUser();
        if(user != null ){
            String id = user.getId();
            if(!TextUtils.isEmpty(id)){
                final String regKey = "regtime" + id;
                Long l = regTimes.get(regKey);
                if(l == null){
                    new RetryRequest<>(UserInfoModel.class,OkHttpUtils.get()).request(HostType.BUSINESS_HOST,app.getString(R.string.url_user_info),new ResultCallback<UserInfoModel>() {
                        @Override
                        public void onSuccess(UserInfoModel response) {
                            if (null != response && response.status == 0) {
                                //Success
                                TaggedLogger.getInstance().debug("ReportManager","checkUserInfo onSuccess.signed_at=" + response.signed_at);

                                // The callback writes the HashMap that report reads, possibly from
                                // another thread.
                                regTimes.put(regKey,response.signed_at);
                                PreferenceHelper.getDefault().putLong(regKey, response.signed_at);
                            } else {
                                TaggedLogger.getInstance().debug("ReportManager","checkUserInfo onSuccess.but fail..");
                            }
                        }

                        @Override
                        public void onFailure(UserInfoModel request, Throwable t) {
                            TaggedLogger.getInstance().debug("ReportManager","checkUserInfo onFailed.t=" + t);
                        }
                    });
                }
            }
        }
    }
    
    public static void reportHumanFilterPage(String source) {
        getInstance().newBuilder()
                .setEventName("search_event")
                .addParam("event", "enter_human_filter_page_event")
                .addParam("source", source)
                .send();
    }
}
