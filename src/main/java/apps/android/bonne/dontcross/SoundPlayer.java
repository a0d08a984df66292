/*
 * Loads one short sound into a SoundPool when constructed and plays it on request.
 */
package apps.android.bonne.dontcross;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

public class SoundPlayer  {

    private final SoundPool sp;
    private final int blobSound;

    public SoundPlayer(Context context) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        sp = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(2)
                .build();

        // load returns at once and decodes in the background, so a play call made before loading
        // ends may stay silent.
        blobSound = sp.load(context, R.raw.blob, 1);
    }


    public void playBlobSound() {
        // Full left and right volume, priority 1, no loop, normal rate.
        sp.play(blobSound, 1,1,1,0,1);
    }

}
