package com.jalridor.storganisertv.main.about.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.jalridor.storganisertv.BuildConfig;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SendmailStatusRequest;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SendmailStatusResponse;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SmsEmailRequest;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SmsEmailResponse;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.UserItem;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.UserSendMailResponse;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.UserSendeMailRequest;
import com.jalridor.storganisertv.main.about.autosendmsg.dialog.SetTimeWindow;
import com.jalridor.storganisertv.main.db.DataBaseHelper;

import common.AndroidMethod;
import common.MyApplication;
import common.Preference;
import common.SessionManager;
import common.WPService;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Foreground service that, while sending is switched on, fetches pending messages on a timer,
 * sends them one by one by email or SMS, and records each result locally. Results are reported to
 * the server only for enterprise messages.
 */
public class DeskService extends Service {

    public static final int NOTICE_ID = 600;

    public static boolean isRuning = false;
    Timer timer;
    private static Handler handler_task = new Handler();

    /*--Flag标记验证是否有DoneInterface请求*/
    private boolean is_doneInterface = true;

    private int download_time, send_msg_time, send_email_time;
    private String download_time_str, send_msg_time_str, send_email_time_str;

    //接口
    private String endpoint = MyApplication.hostRoot +"/statichtml/bjmovie01";

    private SessionManager session;
    private WPService restService;
    private String sessionId,id_user;

    //来源页面  如果是0则是企业信息，如果是1的话是验证码
    private String from, sendMsgOpen;

    private Preference pf;

    //企业信息的发送
    private String pid;

    //当前发送项的信息
    private String countrycode, e_mail, mobilenum, msgtype, id, msg;

    private UserItem f_item_temp;
    private SmsEmailResponse.SmsEmail item_temp;

    Dao<UserItem, Integer> itemsDao;
    Dao<SmsEmailResponse.SmsEmail, Integer> smsEmailDao;
    private HashMap<String, SmsEmailResponse.SmsEmail> hashMap_smsItem = new HashMap<>();
    int currentIndex = 0;
    private HashMap<String, UserItem> hashMap_userItem = new HashMap<>();

    private Preference pf_sendMsg, pf_open;

    private Context ctx;


    /*----------------------------------------------------------------*/
    private SmsManager sm;

    private String SENT_SMS_ACTION = "SENT_SMS_ACTION",
            DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    private PendingIntent sentPI, deliverPI;
    /*----------------------------------------------------------------*/

    RestAdapter restAdapter;

    //切换企业信息或验证码的接口
    public void changeCompanySmsOrVerSms(String _from) {
        if("0".equals(_from)){
            from = "0";
            endpoint = MyApplication.hostRoot + "/statichtml/bjmovie01";
        }else{
            from = "1";
            endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        }

        restAdapter = new RestAdapter.Builder()
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();

        restService = restAdapter.create(WPService.class);
        // The company pid is read only while from is "0".
        initAllTime();
    }

    private void initRestService() {
        session = new SessionManager(this);
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");

        // from must already be set here. Any value other than "1" keeps the endpoint set in the
        // field initialiser.
        if ("1".equals(from)) {
            //验证码使用的接口
            endpoint = MyApplication.hostRoot + MyApplication.endpoint;
        }

        restAdapter = new RestAdapter.Builder()
                .setLogLevel(BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();

        restService = restAdapter.create(WPService.class);
    }

    /**
     * Intervals are whole seconds kept as strings in the "savetime" preferences, with
     * SetTimeWindow.time_str used when a value is missing. Integer.parseInt throws if a stored
     * value is not numeric.
     */
    public void initAllTime() {
        pf = new Preference(this, "savetime");

        download_time_str = pf.getString("download_time");
        if (download_time_str == null) {
            download_time_str = SetTimeWindow.time_str;
        }
        download_time = Integer.parseInt(download_time_str);


        send_msg_time_str = pf.getString("send_msg_time");
        if (send_msg_time_str == null) {
            send_msg_time_str = SetTimeWindow.time_str;
        }
        send_msg_time = Integer.parseInt(send_msg_time_str);

        send_email_time_str = pf.getString("send_email_time");
        if (send_email_time_str == null) {
            send_email_time_str = SetTimeWindow.time_str;
        }
        send_email_time = Integer.parseInt(send_email_time_str);

        // pid is read only for enterprise sending. An empty stored pid leaves the field as it was.
        if ("0".equals(from)) {
            //是企业消息发送 得拿到pid
            String _pid = pf.getString("enterprise_pid");
            if (_pid != null && _pid.length() > 0) {
                pid = _pid;
            }
        }
    }

    private void initFromPage() {
        //判断过来的页面是什么页面
        pf_sendMsg = new Preference(this, "sendType");
        from = pf_sendMsg.getString("sendType");
        if (from == null) {
            //默认是企业信息
            from = "0";
        }
        pf_open = new Preference(this, "sendMsgOpen");
        sendMsgOpen = pf_open.getString("sendMsgOpen");
        if (sendMsgOpen == null || "".equals(sendMsgOpen)) {
            //默认不开启
            sendMsgOpen = "0";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("common", "普通消息", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(this, "common")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.run_now))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon_app_hd)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_app_hd));
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.icon_app_hd);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_app_hd));
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.run_now));
            notification = builder.build();
        }
        // A foreground notification keeps the service running. From API 26 it needs the "common"
        // channel created just above.
        startForeground(NOTICE_ID, notification);

        MyApplication.deskService = DeskService.this;

        ctx = DeskService.this;

        /*初始化短信*/
        sm = SmsManager.getDefault();
        sendCallback();

        try {
            itemsDao = DataBaseHelper.getInstance(ctx)
                    .getuserItemDao();

            smsEmailDao = DataBaseHelper.getInstance(ctx)
                    .getsmsEmailDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The order matters. initFromPage sets from, initRestService picks the endpoint from it,
        // and initAllTime reads pid only when from is "0".
        initFromPage();
        initRestService();
        initAllTime();
        // The timer only starts when sendMsgOpen is "1", and the default is off.
        if ("1".equals(sendMsgOpen)) {
            doneTimer();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRuning = true;
        // START_STICKY lets the system recreate the service after it kills it. onCreate then
        // rebuilds the state from the preferences.
        return START_STICKY;
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    };

    private void doneTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;

                // is_doneInterface is the gate that keeps batches from overlapping. A tick does
                // nothing while a fetch or a send run is still in progress. It opens again on
                // request failure, on an empty or unsuccessful reply, on a missing pid, on no
                // network, 3 s after the last item of a batch, or in onDestroy.
                if (is_doneInterface) {
                    is_doneInterface = false;

                    if (AndroidMethod.isNetworkConnected(ctx)) {
                        //网络ok

                        if ("0".equals(from)) {
                            //企业信息的短信和未发送的email

                            if (pid != null && pid.length() > 0) {
                                getUnsendemail();
                            } else {
                                is_doneInterface = true;

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A Toast needs a thread with a Looper and the timer
                                        // thread has none, so it is shown on the main thread
                                        // through the service's handler.
                                        Toast.makeText(ctx, "你还未设置企业的pid，我还不知给哪个企业发信息！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else if ("1".equals(from)) {
                            //验证码
                            doneSmsEmailInterface();
                        }
                    } else {
                        //网络断开
                        is_doneInterface = true;


                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, "无网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }

                handler.sendMessage(message);
            }
        };

        timer = new Timer(true);
        // The first run is after 1 s, then one run every download_time seconds, so "30" gives
        // 30000 ms. Timer.schedule throws if the period is not positive, so a stored time of 0
        // stops the timer from starting.
        timer.schedule(task, 1000, download_time * 1000);
    }

    /**
     * Verification codes are always requested as outgoing SMS for country code 852, with no ids
     * marked as already sent.
     */
    private void doneSmsEmailInterface() {
        SmsEmailRequest smsEmailRequest = new SmsEmailRequest();
        smsEmailRequest.setSearch_type("outgoing");
        smsEmailRequest.setCountrycode("852");
        smsEmailRequest.setA("sysEmailSmss/get");
        smsEmailRequest.setSent_ids(new ArrayList<>());
        smsEmailRequest.setIs_email(false);

        restService.getEmailSms(sessionId, smsEmailRequest, new Callback<SmsEmailResponse>() {
            @Override
            public void failure(RetrofitError error) {
                is_doneInterface = true;
            }

            @Override
            public void success(SmsEmailResponse _smsEmailsResponse, Response response) {
                boolean success = _smsEmailsResponse.isSuccess();

                List<SmsEmailResponse.SmsEmail> ver_items = _smsEmailsResponse.getItems();

                if (success && ver_items != null) {
                } else {
                    is_doneInterface = true;

                    Toast.makeText(ctx, "我还在运行中！验证码", Toast.LENGTH_SHORT).show();
                }

                // The gate stays closed only when items arrived, and the send loop reopens it when
                // it finishes.
                if (ver_items != null && ver_items.size() > 0) {
                    //有新的通知数据

                    if (ver_items != null && ver_items.size() > 0) {

                        //发送信息
                        sendVerificationCode(ver_items);
                    }
                } else {
                    //没有新的数据
                    is_doneInterface = true;

                }
            }
        });
    }


    private void sendVerificationCode(List<SmsEmailResponse.SmsEmail> _ver_items) {
        is_doneInterface = false;

        threadSendVerificationCode(_ver_items);
    }

    //当前的发送任务
    Runnable runnable;

    private void threadSendVerificationCode(List<SmsEmailResponse.SmsEmail> ver_items) {
        runnable = new Runnable() {
            public void run() {
                // currentIndex is shared by both send loops and must be 0 when a batch starts. It
                // goes back to 0 only after the last item has been handled.
                SmsEmailResponse.SmsEmail item = ver_items.get(currentIndex);//得到每一条记录

                try {
                    smsEmailDao.createIfNotExists(item);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                item_temp = item;//注意变量持有的引用

                e_mail = item.getE_mail();//得到对应消息的email
                mobilenum = item.getMobilenum();//得到对应消息的mobilenum
                msg = item.getMsg();//每一条消息的对应内容

                countrycode = item.getCountrycode();

                // The id is copied into a final local because the sending thread and the result
                // callbacks need it after the next item has overwritten the shared fields.
                final String id = item.getId();

                // The map keeps the first item seen for each id. Later items with the same id do
                // not replace it.
                SmsEmailResponse.SmsEmail s_item = hashMap_smsItem.get(id);
                if (s_item == null) {
                    hashMap_smsItem.put(id, item);
                }

                if (e_mail != null && e_mail.contains("@")) {
                    //邮件发送
                    new Thread(new MyThread(e_mail, msg, id)).start();//线程启动发送
                } else if (mobilenum != null
                        && AndroidMethod.isNumeric(mobilenum)) {
                    //短信发送

                    try {
                        // The destination is "+", the country code and the number joined
                        // together. For example "852" and "12345678" give "+85212345678". It and
                        // the text are copied for the thread, as the next item overwrites the fields.
                        final String to = "+" + countrycode + mobilenum, text = msg;
                        new Thread() {
                            @Override
                            public void run() {
                                sendmsg(to, text, id);
                            }
                        }.start();
                    } catch (Exception e) {

                    }
                }

                //发送下一条 直到发完为止
                if (currentIndex < ver_items.size() - 1) {
                    currentIndex++;//集合自增

                    //发送请求的间隔
                    handler.postDelayed(this, send_msg_time * 1000);
                } else {
                    //运行完被重置了is_doneInterface


                    new Thread() {
                        public void run() {
                            super.run();

                            try {
                                // The gate stays closed for 3 s after the last item, so the next
                                // timer tick cannot start a new batch while the final send is
                                // still running.
                                Thread.sleep(3000);


                                is_doneInterface = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                    currentIndex = 0;
                }
            }
        };

        handler.post(runnable);
    }


    private void getUnsendemail() {
        UserSendeMailRequest userSendeMailRequest = new UserSendeMailRequest();
        userSendeMailRequest.pid = pid;

        restService.getUnsendemail(sessionId, userSendeMailRequest, new Callback<UserSendMailResponse>() {
            @Override
            public void failure(RetrofitError error) {
                is_doneInterface = true;

                Toast.makeText(ctx, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(UserSendMailResponse _responses, Response response) {
                if (!_responses.isSuccess) {
                    is_doneInterface = true;
                }

                Toast.makeText(ctx, "我还在运行中！企业信息", Toast.LENGTH_SHORT).show();
                if (_responses != null && _responses.isSuccess) {

                    List<UserSendMailResponse.Items> items = _responses.items;

                    // An empty item list reopens the gate so the next tick can ask again.
                    if (items == null || (items != null && items.size() == 0)) {
                        is_doneInterface = true;
                    }

                    if (items != null && items.size() > 0) {

                        ArrayList<UserItem> f_temp_items = new ArrayList<UserItem>();

                        for (UserSendMailResponse.Items _item : items) {
                            UserItem _f = new UserItem();

                            _f.id = _item.id;
                            _f.msgtype = _item.msgtype;
                            _f.countrycode = _item.countrycode;
                            _f.mobilenum = _item.mobilenum;
                            _f.e_mail = _item.e_mail;
                            _f.sendresulttype = _item.sendresulttype;
                            _f.isSendSMS = _item.isSendSMS;
                            _f.isSendMAIL = _item.isSendMAIL;
                            _f.isSendWHATSAPP = _item.isSendWHATSAPP;
                            _f.msg = _item.msg;
                            _f.contactrmk = _item.contactrmk;
                            _f.pid = _item.projectid;
                            _f.project_name = _item.project_name;

                            f_temp_items.add(_f);
                        }

                        // Items are copied into UserItem, which holds the result fields (pulldate,
                        // send_flag) that are updated later by id.
                        if (f_temp_items.size() > 0) {
                            send(f_temp_items);
                        }
                    }

                } else {
                    is_doneInterface = true;
                    Toast.makeText(ctx, getString(R.string.no_relevant_data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void send(ArrayList<UserItem> _f_temp_items) {
        is_doneInterface = false;

        threadSend(_f_temp_items);
    }

    private void threadSend(ArrayList<UserItem> items) {
        runnable = new Runnable() {
            public void run() {
                UserItem item = items.get(currentIndex);//得到每一条记录

                msg = item.msg;
                try {
                    // Only items with a non-empty msg are stored, so results for the others find
                    // no row to update.
                    if (msg != null && msg.length() > 0) {
                        itemsDao.createIfNotExists(item);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                f_item_temp = item;//注意变量持有的引用

                e_mail = item.e_mail;//得到对应消息的email
                mobilenum = item.mobilenum;//得到对应消息的mobilenum
                countrycode = item.countrycode;
                msgtype = item.msgtype;
                id = item.id;

                UserItem f_item = hashMap_userItem.get(id);
                if (f_item == null) {
                    hashMap_userItem.put(id, item);
                }

                // msgtype "1" is email and "2" is SMS. Other types send nothing but still move the
                // index forward.
                if ("1".equals(msgtype)) {
                    //邮件发送

                    try {
                        new Thread(new MyThread(e_mail, msg, id)).start();//线程启动发送
                    } catch (Exception e) {
                    }
                } else if ("2".equals(msgtype)) {
                    //短信发送

                    try {
                        // Copied for the thread, as the next item overwrites the shared fields.
                        final String to = "+" + countrycode + mobilenum, text = msg, _id = id;
                        new Thread() {
                            @Override
                            public void run() {
                                // An empty message is not sent, so no result is recorded or
                                // reported for that id.
                                if (text != null && text.length() > 0) {
                                    sendmsg(to, text, _id);
                                }
                            }
                        }.start();
                    } catch (Exception e) {

                    }
                }

                //发送下一条 直到发完为止
                if (currentIndex < items.size() - 1) {
                    currentIndex++;//集合自增

                    UserItem _next_item = items.get(currentIndex);
                    // The wait before the next item follows the type of that next item. Email
                    // waits send_email_time seconds and anything else waits send_msg_time seconds.
                    String meg_type = _next_item.msgtype;

                    //发送请求的间隔
                    if ("1".equals(meg_type)) {
                        //是邮件
                        handler.postDelayed(this, send_email_time * 1000);
                    } else {
                        //是短信
                        handler.postDelayed(this, send_msg_time * 1000);
                    }
                } else {
                    //运行完被重置了is_doneInterface


                    new Thread() {
                        public void run() {
                            super.run();

                            try {
                                Thread.sleep(3000);


                                is_doneInterface = true;

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                    currentIndex = 0;
                }
            }

        };

        handler.post(runnable);
    }


    public class MyThread implements Runnable {
        private String e_mail;
        private String msg;
        private String id;

        public MyThread(String _e_mail, String _msg, String _id) {
            this.e_mail = _e_mail;
            this.msg = _msg;
            this.id = _id;
        }

        public void run() {

            // The email is sent on this worker thread. The result goes through handler_task so the
            // database update and the report run on that handler's thread.
            final boolean is_success = AndroidMethod.sendEmailNew(e_mail, "storgsniser", msg, null);

            handler_task.post(new Runnable() {
                public void run() {
                    if (is_success) {
                        //成功
                        SetTimeSendRusult("1", id);

                        sendMsgSuccess(id, "3");
                    } else {
                        //失败
                        SetTimeSendRusult("0", id);

                        sendMsgSuccess(id, "6");
                    }
                }
            });
        }

    }


    protected void sendmsg(String phonenumber, String smstext, String _id) {
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        sentIntent.setPackage(getPackageName());
        sentIntent.putExtra("id", _id);

        Calendar c = Calendar.getInstance();
        // The request code comes from the current time, cut to an int, so each send gets its own
        // PendingIntent. Extras do not count when PendingIntents are matched, so a repeated request
        // code would return the earlier intent still carrying the earlier "id".
        int time = (int) c.getTimeInMillis();

        sentPI = PendingIntent.getBroadcast(this, time, sentIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // Every part of a split message carries the same sentPI, so a text divided into n parts
        // can reach the sent-result receiver up to n times for one id.
        ArrayList<String> list = sm.divideMessage(smstext);
        for (String sms : list) {

            sm.sendTextMessage(phonenumber, null, sms, sentPI, deliverPI);
        }

        //将发送的短信插入数据库
        ContentValues values = new ContentValues();
        //发送时间
        values.put("date", System.currentTimeMillis());
        //阅读状态
        values.put("read", 0);
        //收信人电话号码
        values.put("address", phonenumber);
        //设置短信内容
        values.put("body", smstext);
        //设置短信类型为发送
        values.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);
        //写入已发送短信
        ContentResolver resolver = getContentResolver();
        // Writes a copy into the SMS provider's sent box; type 2 marks it as sent.
        resolver.insert(Uri.parse("content://sms/sent"), values);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported. The sent and delivered intents
        // set this package, so they still arrive here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void sendCallback() {
        //监听短信发送结果
        registerAppReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String _id = intent.getStringExtra("id");

                // Only RESULT_OK counts as success and is reported as "2". Every other code is
                // stored as "0" and reported as "6".
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(ctx, "短信发送成功", Toast.LENGTH_SHORT).show();
                        SetTimeSendRusult("1", _id);

                        sendMsgSuccess(_id, "2");
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        SetTimeSendRusult("0", _id);

                        sendMsgSuccess(_id, "6");
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:

                        SetTimeSendRusult("0", _id);
                        sendMsgSuccess(_id, "6");

                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:

                        SetTimeSendRusult("0", _id);

                        sendMsgSuccess(_id, "6");

                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:

                        SetTimeSendRusult("0", _id);
                        sendMsgSuccess(_id, "6");
                        break;
                    default:

                        SetTimeSendRusult("0", _id);

                        sendMsgSuccess(_id, "6");
                        break;
                }
            }
        }, new IntentFilter(SENT_SMS_ACTION));

        Intent deliverPIIntent = new Intent(DELIVERED_SMS_ACTION);
        deliverPIIntent.setPackage(getPackageName());
        // One shared delivery PendingIntent is used for all messages, so the delivery receiver
        // cannot tell which id was delivered.
        deliverPI = PendingIntent.getBroadcast(this, 0,
                deliverPIIntent, PendingIntent.FLAG_IMMUTABLE);
        //注册广播
        registerAppReceiver(new BroadcastReceiver() {
                             // 重写onReceive方法
                             @Override
                             public void onReceive(Context context, Intent intent) {
                                 Toast.makeText(ctx, "收信人已经成功接收",
                                         Toast.LENGTH_SHORT).show();
                             }
                         }
                , new IntentFilter(DELIVERED_SMS_ACTION));
    }

    private void sendMsgSuccess(String _id, String sendresulttype) {
        // Only enterprise messages, from "0", have their send status reported to the server.
        if ("0".equals(from)) {
            //企业信息才上报发送状态

            getSendmailStatus(_id, id_user, sendresulttype);
        }
    }

    private void getSendmailStatus(String _id, String send_user, String sendresulttype) {
        SendmailStatusRequest sendmailStatusRequest = new SendmailStatusRequest();
        sendmailStatusRequest.id = _id;
        sendmailStatusRequest.sendresulttype = sendresulttype;
        sendmailStatusRequest.userid = send_user;

        restService.getSendmailStatus(sessionId, sendmailStatusRequest, new Callback<SendmailStatusResponse>() {
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(SendmailStatusResponse _responses, Response response) {
            }
        });
    }


    /**
     * Updates the newest stored row with this id to the current time and to send_flag "1" for
     * success or "0" for failure. No row means nothing changes. from decides which table is used.
     */
    private void SetTimeSendRusult(String _send_flag, final String _id) {
        Date date = new Date();//获取当前时间
        // The timestamp is local time formatted as "yyyy-MM-dd HH:mm:ss", for example "2000-01-31
        // 13:05:09".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String pulldate = sdf.format(date);//转换时间格式

        if ("1".equals(from)) {
            //验证码

            try {
                //只更新内容
                SmsEmailResponse.SmsEmail item = smsEmailDao.queryBuilder().orderBy("set_id", false).where().eq("id", _id).queryForFirst();
                if (item != null) {
                    item.setPulldate(pulldate);//设置pulldate发送时间
                    item.setSend_flag(_send_flag);//设置send_flag状态

                    smsEmailDao.update(item);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            //企业信息
            try {

                UserItem item = itemsDao.queryBuilder().orderBy("set_id", false).where().eq("id", _id).queryForFirst();
                if (item != null) {
                    item.pulldate = pulldate;
                    item.send_flag = _send_flag;

                    itemsDao.update(item);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        NotificationManager nm = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(NOTICE_ID);

        // This cleanup runs only if the timer was started. It cancels the timer, drops the pending
        // send step and resets the gate and the index.
        if (timer != null) {
            timer.cancel();//结束Timer

            handler.removeCallbacks(runnable);

            is_doneInterface = true;

            currentIndex = 0;
        }

        Intent i = new Intent(getApplicationContext(), DeskService.class);
        stopService(i);
        isRuning = false;
    }

}
