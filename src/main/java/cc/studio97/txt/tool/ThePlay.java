/*
 * Keeps one shared SoundPool whose short sounds are all loaded when it is built. Callers get it
 * through getInstance and play sounds through play.
 */
package cc.studio97.txt.tool;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import cc.studio97.txt.R;

import java.util.HashMap;

public class ThePlay{

	private SoundPool sp;
	private HashMap<Integer,Integer> hm;
	private Context mContext;
	private static ThePlay thePlay;

	private ThePlay(Context context){
		this.mContext=context;

		SoundPool.Builder soundPoolBuilder=new SoundPool.Builder();
		soundPoolBuilder.setMaxStreams(5);
		AudioAttributes.Builder attrBuilder=new AudioAttributes.Builder();
		attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
		soundPoolBuilder.setAudioAttributes(attrBuilder.build());
		sp=soundPoolBuilder.build();
		hm=new HashMap<>();
		// Keys 1 to 7 map to SoundPool sample ids. Keys 1, 2 and 7 load the same resource as
		// separate samples. Loading is asynchronous, so a play right after construction may be
		// silent.
		hm.put(1,sp.load(mContext,R.raw.d,1));
		hm.put(2,sp.load(mContext,R.raw.d,1));
		hm.put(3,sp.load(mContext,R.raw.c1,1));
		hm.put(4,sp.load(mContext,R.raw.c2,1));
		hm.put(5,sp.load(mContext,R.raw.c3,1));
		hm.put(6,sp.load(mContext,R.raw.c4,1));
		hm.put(7,sp.load(mContext,R.raw.d,1));

    }

	/**
	 * 音效播放器
	 *
	 * @param context 上下文
	 * @return ThePlay
	 */
	public static ThePlay getInstance(Context context){
		// Lazy and unsynchronized. The first caller's context is kept for the life of the
		// instance, and later contexts are ignored.
		if(thePlay == null)thePlay = new ThePlay(context);
		return thePlay;
	}

    public void play(int pls){
		// pls goes straight to SoundPool as a sample id. It plays at 0.8 volume on both sides,
		// with priority 1, no loop and normal rate.
		sp.play(pls,0.8f,0.8f,1,0,1);
	}
}
