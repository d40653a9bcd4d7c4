/*
 * Binds each matter of a board page into a row. The row shows the subject, comment count, due date
 * and a column of member avatars, plus one kind of attachment: an HTML body in a WebView, a grid
 * of images or video, or a single audio clip. Colour, size and font style come in through
 * setTextAttr and setTextType and are read on every bind, so a later call only affects rows bound
 * after it. All rows share one MediaPlayer: a tap on a row's play button downloads the clip into a
 * private folder if it is missing, then plays, pauses or resumes it. Player events and a
 * one-second Timer post messages to a Handler, which updates the seek bar and time labels of the
 * row each message carries.
 */
package com.jalridor.storganisertv.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.DformJavaActivity;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.matter.bean.Member;
import com.jalridor.storganisertv.main.view.DeleteLineTextView;
import com.jalridor.storganisertv.main.view.MyGridView;

import common.AndroidMethod;
import common.WorkUitls;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DformPageBoxAdapter1 extends RecyclerView.Adapter<DformPageBoxAdapter1.DformPageBoxViewHolder> {

    /**
     * Matters backing the rows, kept by reference, so changes the caller makes to this list appear
     * on the next bind.
     */
    private ArrayList<MatterResponse.Matter> items;
    private Context context;
    public String docpage_Id;
    private String textColor = "#000000";
    /**
     * Text size in pixels (COMPLEX_UNIT_PX). It stays 0 until setTextAttr is called, and it also
     * sets the comment icon size and the avatar row size.
     */
    private float textSize;
    private String line_height;
    private String list_left;
    private String list_right;

    /**
     * formdocid of the clip started last; stopCurrentBoxAudio compares a caller's id against it.
     */
    private String play_id;
    private DformJavaActivity boardActivity;
    //播放器
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private int current_volume;
    private int old_volume;
    // 音量调节
    private AudioManager mAudioManager;
    // 是否有红点按钮
    private boolean hava_red_circle = false;
    /**
     * After a pause is_stop is true, so the next tap resumes at the saved position in time instead
     * of reloading the file.
     */
    private boolean isChanging = false;
    /**
     * Playback position in milliseconds, saved when playMusic pauses.
     */
    private int time;
    private boolean is_stop = false;

    //本地音频文件保存文件夹
    private String filePath_audio = AndroidMethod.getPrivateDir2() + "/hmc/audio/";
    /**
     * Message codes for handler; WHAT (0) is the Timer tick, and all four values are distinct.
     */
    final int MEDIA_PREPARED = 1;
    final int MEDIA_COMPLETION = 2;
    final int MEDIA_ERROR = 3;
    private static final int WHAT = 0;
    /**
     * Created when the handler receives MEDIA_PREPARED and cancelled in stopCurrentBoxAudio.
     */
    private Timer timer = null;
    private Thread thread;
    /**
     * Maps a formdocid to the holder last used to play it, so stopCurrentBoxAudio can reset that
     * row's controls from an id alone; entries for an id are overwritten on each play.
     */
    private HashMap<String, DformPageBoxViewHolder> hmPageBoxHolder = new HashMap<>();
    //文本字体样式
    private List<String> font_style;

    /**
     * The context must be a DformJavaActivity; any other context makes the cast throw
     * ClassCastException.
     */
    public DformPageBoxAdapter1(Context context, String docpage_Id, ArrayList<MatterResponse.Matter> items) {
        this.context = context;
        this.boardActivity = (DformJavaActivity) context;
        this.items = items;
        this.docpage_Id = docpage_Id;
        mAudioManager =
                (AudioManager) context
                        .getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE);
    }


    //获取图片大小
    public void getImageViewSize(ArrayList<MatterResponse.Matter> matters) {
        // A null list is skipped; otherwise each matter is handed to WorkUitls.getImageViewSize
        // one by one.
        if (matters != null) {
            for (MatterResponse.Matter matter : matters) {
                WorkUitls.getImageViewSize(context, matter);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null item list yields an empty list view rather than an exception.
        return items == null ? 0 : items.size();
    }


    /**
     * Each holder builds its own MatterAdapterGV1 once, and binding re-inits it, so a recycled row
     * reuses its grid adapter.
     */
    public class DformPageBoxViewHolder extends RecyclerView.ViewHolder {
        DeleteLineTextView tv_subject;
        RecyclerView rv_icon;
        LinearLayout ll_rv_icon;
        ImageView iv_comment;
        TextView tv_comment_count;
        TextView tv_due_time;

        WebView webview_iframe;

        //图片或视频
        MyGridView gv_pic;
        //adapter
        public MatterAdapterGV1 gvAdapter;
        //音频
        RelativeLayout rv_audio;
        ImageView iv_play_audio;//播放按钮
        ImageView iv_voice_audio;//静音按钮
        TextView tv_playtime_audio;//播放时间
        TextView tv_totaltime_audio;//总时间
        TextView tv_play_speed_audio;
        SeekBar seekBar_audio;
        //视频
        ImageView iv_video;

        public DformPageBoxViewHolder(View itemView) {
            super(itemView);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            rv_icon = itemView.findViewById(R.id.rv_icon);
            ll_rv_icon = itemView.findViewById(R.id.ll_rv_icon);
            iv_comment = itemView.findViewById(R.id.iv_comment);
            tv_comment_count = itemView.findViewById(R.id.tv_comment_count);
            tv_due_time = itemView.findViewById(R.id.tv_due_time);
            webview_iframe = itemView.findViewById(R.id.webview_iframe);
            gv_pic = itemView.findViewById(R.id.gv_pic);
            gvAdapter = new MatterAdapterGV1(context, true);
            rv_audio = itemView.findViewById(R.id.rv_audio);
            iv_play_audio = itemView.findViewById(R.id.iv_play);
            iv_voice_audio = itemView.findViewById(R.id.iv_mute);
            tv_playtime_audio = itemView.findViewById(R.id.tv_playtime);
            tv_totaltime_audio = itemView.findViewById(R.id.tv_totaltime);
            tv_play_speed_audio = itemView.findViewById(R.id.tv_play_speed);
            seekBar_audio = itemView.findViewById(R.id.seekBar);
            iv_video = itemView.findViewById(R.id.iv_video);
        }
    }

    @Override
    public DformPageBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.dform_page_box_item1, parent, false);
        return new DformPageBoxViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DformPageBoxViewHolder holder, int position) {
        MatterResponse.Matter matter = items.get(position);
        // A null subject becomes empty text, so a recycled row does not keep the previous subject.
        holder.tv_subject.setText(matter.msubject == null ? "" : matter.msubject);
        //设置颜色和大小
        holder.tv_subject.setTextColor(Color.parseColor(textColor));
        holder.tv_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Count and icon show only for a nonzero count. The icon becomes a square the size of the
        // text, for example 24f gives 24×24 px.
        if (matter.commentCount != 0) {
            holder.tv_comment_count.setText(matter.commentCount + "");
            holder.tv_comment_count.setTextColor(Color.parseColor(textColor));
            holder.tv_comment_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            holder.tv_comment_count.setVisibility(View.VISIBLE);
            holder.iv_comment.setVisibility(View.VISIBLE);

            // This cast requires iv_comment to sit directly inside a LinearLayout in
            // dform_page_box_item1.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_comment.getLayoutParams();
            layoutParams.height = (int) textSize;
            layoutParams.width = (int) textSize;
            holder.iv_comment.setLayoutParams(layoutParams);
        } else {
            holder.tv_comment_count.setText("");
            holder.iv_comment.setVisibility(View.GONE);
            holder.tv_comment_count.setVisibility(View.GONE);
        }
        // A due date shows only when it is non-null, non-empty and not the all-zero timestamp. An
        // overdue date turns red, otherwise it uses the page text colour.
        if (matter.due_date != null && !"".equals(matter.due_date) && !"0000-00-00 00:00:00".equals(matter.due_date)) {
            holder.tv_due_time.setText(AndroidMethod.getTimeStr2(context, matter.due_date.trim()));
            if (AndroidMethod.isOverdue(matter.due_date.trim())) {
                holder.tv_due_time.setTextColor(Color.parseColor("#E02020"));
            } else {
                holder.tv_due_time.setTextColor(Color.parseColor(textColor));
            }

            holder.tv_due_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            holder.tv_due_time.setVisibility(View.VISIBLE);
        } else {
            holder.tv_due_time.setText("");
            holder.tv_due_time.setVisibility(View.GONE);
        }
        //判断事项是否完成
        if (matter.completed == 0) {
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Works on a reversed copy, so the matter's own member order stays untouched and avatars
        // list the last member first; matter.members must not be null or the ArrayList constructor
        // throws.
        final ArrayList<Member> members = new ArrayList<>(matter.members);
        Collections.reverse(members);

        // Every attachment view is hidden first, so a recycled holder shows only the one view that
        // this matter's branch turns back on.
        holder.webview_iframe.setVisibility(View.GONE);
        holder.gv_pic.setVisibility(View.GONE);
        holder.rv_audio.setVisibility(View.GONE);
        holder.iv_video.setVisibility(View.GONE);
        // An iframe matter takes precedence, and its collections are then ignored.
        if (matter.is_iframe) {
            holder.webview_iframe.setVisibility(View.VISIBLE);
            WebSettings webSettings = holder.webview_iframe.getSettings();
            // 隐藏缩放控件
            webSettings.setBuiltInZoomControls(false);

            // 如果出现内容加载问题可设置此方法使适应屏幕比例
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            // 使用广泛的视口HTML meta -tag的支持。这个设置为true是只有当setLoadWithOverviewMode(true)，
            // 以便内容可以适应屏幕宽度。否则它的只会扩大内容以适应屏幕宽度。
            webSettings.setUseWideViewPort(true);

            // 加载的页面是否缩,设置WebView完全缩小。
            webSettings.setLoadWithOverviewMode(true);


            // 设置是否保存密码
            webSettings.setSavePassword(true);

            // 保存表单数据
            webSettings.setSaveFormData(true);

            // 支持JavaScript
            webSettings.setJavaScriptEnabled(true);

            webSettings.setTextZoom(100);
            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
            webSettings.setDomStorageEnabled(true);

            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDefaultTextEncodingName("utf-8");

            // 设置WebView是否支持缩放
            webSettings.setSupportZoom(true);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setAllowFileAccess(false);

            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            // message_body is loaded as an HTML string with UTF-8 encoding rather than fetched
            // from a URL.
            holder.webview_iframe.loadData(matter.message_body, "text/html", "utf-8");
        } else if (matter.collections != null && matter.collections.wfcollectelems != null && matter.collections.wfcollectelems.size() > 0) {
            if (matter.collections.wfcollectelems.size() > 1) {
                //图片|视频
                holder.gv_pic.setVisibility(View.VISIBLE);
                ArrayList<Element> list = matter.collections.wfcollectelems;
                holder.gvAdapter.init(holder.gv_pic, list, matter);
                holder.gv_pic.setAdapter(holder.gvAdapter);
            } else {
                final Element elem = matter.collections.wfcollectelems.get(0);
                if (elem.wfextension.startsWith("video/")) {
                    //附加视频
                    holder.gv_pic.setVisibility(View.VISIBLE);
                    ArrayList<Element> list = matter.collections.wfcollectelems;
                    holder.gvAdapter.init(holder.gv_pic, list, matter);
                    holder.gv_pic.setAdapter(holder.gvAdapter);
                    holder.gv_pic.setVisibility(View.VISIBLE);
                } else if (elem.wfextension.startsWith("image/")) {
                    //附加图片
                    holder.gv_pic.setVisibility(View.VISIBLE);
                    ArrayList<Element> list = matter.collections.wfcollectelems;
                    holder.gvAdapter.init(holder.gv_pic, list, matter);
                    holder.gv_pic.setAdapter(holder.gvAdapter);
                    holder.gv_pic.setVisibility(View.VISIBLE);
                } else if (elem.wfextension.startsWith("audio/")) {
                    //附件音频
                    holder.rv_audio.setVisibility(View.VISIBLE);
                    // The listener passes this row's holder, so download progress and playback
                    // updates land on the row that was tapped.
                    holder.iv_play_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doPlayAudio(matter, elem, holder);
                        }
                    });
                    holder.iv_voice_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    holder.tv_play_speed_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                }
            }
        }


        // Avatars are built on pre-draw because the count that fits depends on tv_subject's
        // laid-out height. For example, height 90 with textSize 30 gives 3, and with 5 members
        // three avatars show, the last marked "+2". A height smaller than textSize gives 0, which
        // becomes 1. While textSize is still 0, a positive height divided by it is Infinity, the
        // int cast gives Integer.MAX_VALUE, and every member is shown.
        holder.tv_subject.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int maxIconNum = (int) (holder.tv_subject.getHeight() / textSize);
                        if (maxIconNum == 0) {
                            maxIconNum = 1;
                        } else {
                            if (members.size() <= maxIconNum) {
                                maxIconNum = members.size();
                            }
                        }
                        DformPageBoxIconAdpater adpater = new DformPageBoxIconAdpater(context, members, maxIconNum);
                        adpater.setTextAttr(textColor, textSize);
                        // Font style reaches both the subject and the avatar adapter only after
                        // setTextType has supplied a list.
                        if (font_style != null) {
                            setFontStyle(font_style, holder.tv_subject);
                            adpater.setFontStyle(font_style);
                        }
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                        holder.rv_icon.setLayoutManager(layoutManager);
                        holder.rv_icon.setAdapter(adpater);
                        // The listener removes itself so the avatar list is rebuilt once per bind,
                        // not on every frame; returning true lets this draw go ahead.
                        holder.tv_subject.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
    }


    /**
     * Clips are cached as formdocid + ".mp3" in filePath_audio, with the folder created on first
     * use. A missing file is downloaded and then played, while an existing one plays at once.
     */
    private void doPlayAudio(MatterResponse.Matter matter, final Element elem, final DformPageBoxViewHolder holder) {
        String docId = matter.formdocid + "";
        File f = new File(filePath_audio);
        if (!f.exists()) {
            f.mkdirs();
        }
        String filename_tem = filePath_audio + docId + ".mp3";
        boolean audioFileExist = AndroidMethod.isFileExist(filename_tem);
        if (!audioFileExist && docId != null) {
            downLoadAudio(matter, elem, holder, docId);
        } else {
            playAudio(matter, elem, holder, docId);
        }
    }

    /**
     * Downloads straight to the cache path that doPlayAudio checks, so a finished download is
     * found on later taps without another request.
     */
    private void downLoadAudio(final MatterResponse.Matter matter, final Element elem, final DformPageBoxViewHolder holder, final String docId) {
        final String fileName = docId + ".mp3";
        final String filename_tem_tem = filePath_audio + fileName;
        final String url = elem.url;
        HttpUtils http = new HttpUtils();
        http.download(url, filename_tem_tem, true, false, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // While loading, the total label and the seek bar show raw byte counts; playMusic
                // later sets the bar's max to the duration in milliseconds.
                holder.tv_totaltime_audio.setText(total + "");
                holder.seekBar_audio.setProgress((int) current);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // On success playback starts right away, so the first tap both fetches and plays
                // the clip.
                playAudio(matter, elem, holder, docId);
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // A partial file would pass as the whole audio on the next tap, so it goes with the progress shown.
                new File(filename_tem_tem).delete();
                holder.tv_totaltime_audio.setText("00:00");
                holder.seekBar_audio.setProgress(0);
                Toast.makeText(context, R.string.str_load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The holder is recorded under play_id before playback, so a later stopCurrentBoxAudio with a
     * different id can find and reset this row.
     */
    public void playAudio(MatterResponse.Matter matter, Element elem, final DformPageBoxViewHolder holder, String docId) {
        this.play_id = matter.formdocid + "";
        hmPageBoxHolder.put(play_id, holder);
        playMusic(filePath_audio + docId + ".mp3", docId, holder);
    }

    //当前页面音频不为空并且和要播放的音频文件不一致时，应停止当前播放
    public void stopCurrentBoxAudio(String current) {
        // With a matching id nothing happens, so tapping the same clip again is left to
        // playMusic's pause and resume toggle. Clearing is_stop makes the next play reload the
        // file, because the stopped player is not playing. The saved volume is restored only when
        // it is above zero.
        if (play_id != null && !play_id.equals(current)) {
            timer.cancel();
            mMediaPlayer.stop();
            DformPageBoxViewHolder holder = hmPageBoxHolder.get(play_id);
            if (holder != null) {
                holder.seekBar_audio.setProgress(0);
                holder.tv_playtime_audio.setText("00:00");
                holder.iv_play_audio.setImageResource(R.drawable.play1);
                holder.iv_voice_audio.setImageResource(R.drawable.speaker_voice);
                is_stop = false;
                if (old_volume > 0) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            old_volume,
                            0);
                }
            }
        }
    }

    //点击播放函数
    private void playMusic(final String url, String docId, final DformPageBoxViewHolder holder) {
        // A three-way toggle on the shared player: if it is playing, it pauses and saves the
        // position; if it was paused, it resumes at that position; otherwise it loads the file
        // fresh. The state belongs to the player, not the row, so while audio plays, a tap on any
        // row's play button pauses it.
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mMediaPlayer.isPlaying()) {
                // 如果正在播放
                time = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.pause(); // 暂停播放
                holder.iv_play_audio.setImageResource(R.drawable.play1);
                is_stop = true;
            } else if (is_stop) {
                // 继续播放
                mMediaPlayer.start();
                mMediaPlayer.seekTo(time);
                holder.iv_play_audio.setImageResource(R.drawable.pause1);
                is_stop = false;
            } else {
                // reset returns a used player to idle; setDataSource on a player that is not idle
                // throws IllegalStateException.
                mMediaPlayer.reset();//把各项参数恢复到初始化状态
                mMediaPlayer.setDataSource(url);
                //加载时先调低音量
                mMediaPlayer.setVolume(0.5f, 0.5f);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // The bar's max becomes the duration in milliseconds, so progress and
                // getCurrentPosition share units. The seek that follows starts playback where the
                // row's bar was left.
                holder.seekBar_audio.setMax(mMediaPlayer.getDuration());
                holder.iv_play_audio.setImageResource(R.drawable.pause1);
                mMediaPlayer.seekTo(holder.seekBar_audio.getProgress());
            }
            // The listeners are registered again on every tap and capture this holder, so player
            // events always go to the row tapped last.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Message message = Message.obtain();
                    message.what = MEDIA_COMPLETION;
                    message.obj = holder;
                    handler.sendMessage(message);
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Message message = Message.obtain();
                    message.what = MEDIA_PREPARED;
                    message.obj = holder;
                    handler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            // A missing file, bad data or a player in the wrong state is printed and swallowed,
            // and the row keeps its previous icons.
            e.printStackTrace();
        }
    }


    //设置播放的倍速
    private boolean setPlaySpeed(float speed_num) {
        // PlaybackParams exist only from API 23 (M). The method returns false on older devices or
        // when the player rejects the new speed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // 设置播放倍速
                PlaybackParams playbackParams = mMediaPlayer.getPlaybackParams();
                playbackParams.setSpeed(speed_num);
                mMediaPlayer.setPlaybackParams(playbackParams);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    //转换时间格式  展示播放进度
    private String formatTime(long time) {
        // Milliseconds are formatted as minutes and seconds of a Date, so minutes above 59 wrap:
        // 3,725,000 ms (62 min 5 s) shows "02:05".
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(new Date(time));
    }

    /**
     * Handler() binds to the looper of the thread that builds the adapter. The Timer ticks on its
     * own thread and posts here, so view updates run on that looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mMediaPlayer == null) {
                return;
            }
            final DformPageBoxAdapter1.DformPageBoxViewHolder holder = (DformPageBoxAdapter1.DformPageBoxViewHolder) msg.obj;
            switch (msg.what) {
                case WHAT:
                    if (null != mMediaPlayer) {
                        //获得当前的播放位置
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        // A position of 0, before playback or after a rewind, shows "00:00" and an
                        // empty bar.
                        if (currentPosition > 0) {
                            mMediaPlayer.getCurrentPosition();
                            holder.tv_playtime_audio.setText(formatTime(currentPosition));
                            holder.seekBar_audio.setProgress(mMediaPlayer.getCurrentPosition());
                        } else {
                            holder.tv_playtime_audio.setText("00:00");
                            holder.seekBar_audio.setProgress(0);
                        }
                    }
                    break;
                // Shows the total length and starts a ticker whose first tick fires immediately,
                // then one every second.
                case MEDIA_PREPARED:
                    holder.tv_totaltime_audio.setText(formatTime(mMediaPlayer.getDuration()));
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            message.what = WHAT;
                            message.obj = holder;
                            handler.sendMessage(message);
                        }
                    }, 0, 1000);
                    break;
                // Playback rewinds and pauses without a reset, and the ticker keeps running, so
                // the row then shows "00:00".
                case MEDIA_COMPLETION:
                    // 将时间和进度释放到开始
                    mMediaPlayer.seekTo(0);
                    mMediaPlayer.pause();
                    break;
                case MEDIA_ERROR:
                    mMediaPlayer.reset();
                    break;
            }
        }
    };

    @SuppressLint("CheckResult")
    private void setFontStyle(List<String> font_style, TextView textView) {
        for (int i = 0; i < font_style.size(); i += 1) {

            if ((font_style.get(i) + "").equals("bold")) {
                textView.setTypeface(null, Typeface.BOLD);
            } else if ((font_style.get(i) + "").equals("italic")) {
                textView.setTypeface(null, Typeface.ITALIC);
            } else if ((font_style.get(i) + "").equals("underline")) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if ((font_style.get(i) + "").equals("line-through")) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }
    }

    /**
     * A null colour keeps the current one. textSize is in pixels and drives both the text and the
     * icon sizes on the next bind.
     */
    public void setTextAttr(String textColor, float textSize, String line_height, String list_left, String list_right) {
        if (textColor != null) {
            this.textColor = textColor;
        }
        this.textSize = textSize;
        this.line_height = line_height;
        this.list_left = list_left;
        this.list_right = list_right;

    }

    /**
     * Kept by reference; while it is null, binding applies no font styling.
     */
    public void setTextType(List<String> font_style) {
        this.font_style = font_style;
    }
}
