/*
 * Binds one voice-message row per MessageBean. A message goes on the patient side when its uid
 * matches the user_id stored in preferences, and on the doctor side otherwise. All rows share one
 * MediaPlayer and one running AnimationDrawable, and animPosition records which row is playing so
 * bindView can restart or reset the speaker animation as recycled views are rebound. Tapping a
 * bubble goes through playMusic, which toggles or switches playback, while stopPlay clears the
 * shared state. Tapping an unread doctor message first posts a read mark, and any list refresh
 * stops playback before rows are rebound.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.MessageBean;
import com.garmenia.muniu.user.ui.management.DoctorInfoActivity;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHistoryAdapter extends CommonAdapter<MessageBean>{

    /**
     * Created lazily on the first playback, then stopped, reset and reused for every later clip.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Animation of the bubble that is playing now. bindView reassigns it when the playing row is
     * rebound onto a recycled view, so stopPlay stops the drawable actually on screen.
     */
    private AnimationDrawable animDrawable;
    /**
     * Adapter position of the row being played, or -1 when nothing is playing; stopPlay puts it
     * back to -1.
     */
    private int animPosition = -1;
    public MessageHistoryAdapter(Context context, List<MessageBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_doctor_message;
    }

    /**
     * Visibility, text and listeners are set on every bind because row views are recycled. Patient
     * rows animate the right compound drawable (index 2) and doctor rows the left one (index 0),
     * matching the type 0 or 1 passed to playMusic.
     */
    @Override
    public void bindView(ViewHolder holder, final int position, final MessageBean item) {
        RelativeLayout layoutDoctor = (RelativeLayout) holder.findViewById(R.id.ll_doctor);
        RelativeLayout layoutPatient = (RelativeLayout) holder.findViewById(R.id.ll_patient);
        CircleImageView avatarDoctor = (CircleImageView) holder.findViewById(R.id.avater_doc);
        CircleImageView avatarPatient = (CircleImageView) holder.findViewById(R.id.avater_patient);
        final TextView tv_voice_doctor = (TextView) holder.findViewById(R.id.tv_voice_doctor);
        final TextView tv_voice_patient = (TextView) holder.findViewById(R.id.tv_voice_patient);
        final TextView tvLengthDoc = (TextView) holder.findViewById(R.id.tv_length_doc);
        TextView tvDateDoc = (TextView) holder.findViewById(R.id.tv_date_doc);
        TextView tvDatePatient = (TextView) holder.findViewById(R.id.tv_date_patient);
        TextView tvLengthPatient = (TextView) holder.findViewById(R.id.tv_length_patient);
        final ImageView iv_red_dot = (ImageView) holder.findViewById(R.id.iv_red_dot);
        // The user's own messages go on the patient side. An empty stored id matches only an empty
        // uid.
        if (PreferenceUtils.getInstance(context,"muniu.config").getString("user_id","").equals(item.getUid())){//患者
            layoutDoctor.setVisibility(View.GONE);
            layoutPatient.setVisibility(View.VISIBLE);
            ///头像数据
            if(!TextUtils.isEmpty(item.getAvatar())) {
                ImageLoader.getInstance().displayImage(item.getAvatar(), avatarPatient);
            }
            ///语音数据
            tv_voice_patient.setText(handleMills(item.getVoicelen()));
            ///时间
            tvDatePatient.setText(getDate(item.getDatetime()));
            if (item.getVoicelen()>0&&!TextUtils.isEmpty(item.getVoice())){//有语音
                AnimationDrawable animationDrawable = (AnimationDrawable) tv_voice_patient.getCompoundDrawables()[2];
                // Only the row at animPosition keeps animating, and only while the player is
                // really playing; it is stored in animDrawable so stopPlay reaches the drawable
                // now on screen. Every other row is stopped and reset to frame 0, which clears an
                // animation left over on a recycled view.
                if (position == animPosition && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    animationDrawable.start();
                    animDrawable =  animationDrawable;
                }else{
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }else{//没有语音
                // Overwrites the duration text set above when there is no playable clip. The
                // listener is still attached, but playMusic returns at once for such items.
                tv_voice_patient.setText("无");
            }
            tv_voice_patient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playMusic(item,position,tv_voice_patient,0);
                }
            });
        }else{//医生
            layoutDoctor.setVisibility(View.VISIBLE);
            layoutPatient.setVisibility(View.GONE);
            ///头像数据
            ImageLoader.getInstance().displayImage(item.getAvatar(),avatarDoctor);
            ///语音数据
            tv_voice_doctor.setText(handleMills(item.getVoicelen()));
            ///时间
            tvDateDoc.setText(getDate(item.getDatetime()));
            if (item.getVoicelen()>0&&!TextUtils.isEmpty(item.getVoice())){//有语音
                AnimationDrawable animationDrawable = (AnimationDrawable) tv_voice_doctor.getCompoundDrawables()[0];
                // Same restore-or-reset logic as the patient branch, applied to the left-hand
                // drawable.
                if (position == animPosition && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    animationDrawable.start();
                    animDrawable =  animationDrawable;
                }else{
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }else{//没有语音
                tv_voice_doctor.setText("无");
            }
            // A readed value of 0 means unread; only doctor rows show the red dot.
            if (item.getReaded() == 0) {//红点
                iv_red_dot.setVisibility(View.VISIBLE);
            } else {
                iv_red_dot.setVisibility(View.GONE);
            }
            ///点击事件
            tv_voice_doctor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The read request is fired without waiting for its reply, so playback starts
                    // whether or not the server accepts it.
                    if(item.getReaded()==0) {//未读
                        //保存已读
                        setMessageReaded(item,iv_red_dot);
                    }
                    playMusic(item,position,tv_voice_doctor,1);
                }
            });
            avatarDoctor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the sender's profile, passing the message uid under the key "uid".
                    Intent intent=new Intent(context, DoctorInfoActivity.class);
                    intent.putExtra("uid",item.getUid());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Sends the shared base parameters plus the current user id and the message id. Only a reply
     * whose result field is the string "1" marks the bean read and hides the dot. Any other result
     * shows error.msg, and a network error or unparseable reply shows a generic failure toast,
     * leaving the dot visible.
     */
    protected void setMessageReaded(final MessageBean item, final ImageView iv_dot) {
        ///保存已读
        List<Param> params = HttpUtils.getBasicParam(context);
        params.add(new Param("uid", PreferenceUtils.getInstance(context,"muniu.config").getString("user_id","")));
        params.add(new Param("id", item.getId()));
        String url = "http://203.0.113.10:15055/yiliao" + "/user/readed.action";
        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(context,"操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Dev", response.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    if("1".equals(object.getString("result"))) {
                        item.setReaded(1);
                        iv_dot.setVisibility(View.GONE);
                    }else{
                        JSONObject error = object.getJSONObject("error");
                        ToastUtil.toasts(context,error.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(context,"操作失败!");
                }
            }
        });

    }

    /**
     * type selects the drawable slot: 0 uses the right-hand one (patient bubble), any other value
     * the left-hand one (doctor bubble). Items with no voice URL, or a length of 0 or less, are
     * ignored.
     */
    private void playMusic(MessageBean item,int position,TextView tv_voice,int type) {
        if (TextUtils.isEmpty(item.getVoice()) || item.getVoicelen() <= 0) {
            return;
        }
        // A running animation is taken as the sign that something is playing. Example: row 3 is
        // playing and row 3 is tapped, so only stopPlay runs. If row 5 is tapped instead, stopPlay
        // halts the animation, so the recursive call falls into the else branch and starts row 5.
        if (animDrawable!=null&&animDrawable.isRunning()){//原来在播放音乐
            if (position==animPosition){//点击正在播放的音乐，停止
                stopPlay();
            } else {//点击另一条，停止原来的并播放这一条
                stopPlay();
                playMusic(item, position, tv_voice, type);
            }
        }else{//播放音乐
            if (type == 0) {
                animDrawable = (AnimationDrawable) tv_voice.getCompoundDrawables()[2];
            } else {
                animDrawable = (AnimationDrawable) tv_voice.getCompoundDrawables()[0];
            }
            animDrawable.start();
            // The animation starts at once, before the clip loads; audio begins later, in
            // onPrepared.
            animPosition = position;

            final String url = item.getVoice();
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toasts(context, "没有音频文件");
                return;
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Reset returns the shared player to its idle state, which setDataSource requires;
                // a player still holding an earlier source would throw without it.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //开始播放
                        mp.start();
                    }
                });
                // Preparation runs in the background, and onPrepared starts playback when it
                // finishes.
                mediaPlayer.prepareAsync();
                //播放结束
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On a natural end the animation is reset and animPosition cleared.
                        stopPlay();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ToastUtil.toasts(context, "播放失败");
                        stopPlay();
                        // Returning false makes the player also call the completion listener, so
                        // stopPlay runs twice; the second call finds nothing to stop.
                        return false;
                    }
                });
            } catch (Exception e) {
                // Failures in setDataSource or prepareAsync land here and undo the animation
                // started above.
                e.printStackTrace();
                stopPlay();
            }
        }
    }

    /**
     * Each step is guarded, so repeated calls are harmless. The player is only stopped, not
     * released, so playMusic can reuse it.
     */
    public void stopPlay() {
        animPosition = -1;
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if(animDrawable!=null&&animDrawable.isRunning()){
            animDrawable.stop();
            animDrawable.selectDrawable(0);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        //列表更新先把原来的停止
        stopPlay();
        super.notifyDataSetChanged();
    }

    /**
     * Formats a length in seconds. Values under 60 give e.g. 45", larger ones give minutes and
     * remaining seconds, so 75 gives 1'15". Negative values take the first branch.
     */
    private String handleMills(int voicelen) {
        if (voicelen < 60) {
            return voicelen + "\"";
        } else {
            int m = voicelen / 60;
            int s = voicelen % 60;
            return m + "'" + s + "\"";
        }
    }

    /**
     * Treats time as a decimal count of seconds since the epoch, multiplies it by 1000 for Date
     * and formats it in the device time zone. A null or non-numeric string throws
     * NumberFormatException.
     */
    public static String getDate(String time) {
        long l=Long.parseLong(time);
        String str= new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(l*1000));
        return str;
    }

}
