/*
 * Holds the voice path and play button that homework pages share, and plays or stops the voice
 * through AnimateUtil.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.os.Handler;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

public class HomeworkBaseFragment extends Fragment {
    private int type=0;
    public ImageView iv_play;
    public String voice;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void playVoice(){
        // A null voice or button, or an empty voice, stops current playback. Otherwise playback
        // starts 100 ms later, and only if the path contains ".mp3".
        if(this.voice==null || this.iv_play==null){
            AnimateUtil.stopPlayVoluem();
            return ;
        }

        if(this.voice.isEmpty()){
            AnimateUtil.stopPlayVoluem();
        }
        else
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(isVoiceValid(voice))
                        AnimateUtil.playVoiceVolume(iv_play,getContext(), voice);

                }
            }, 100);
    }
    public  Boolean isVoiceValid(String voice){
        return  (!voice.isEmpty())  &&  (voice.indexOf(".mp3")!=-1);
    }
}
