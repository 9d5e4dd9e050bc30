/*
 * Runs the camera torch on a background thread and mirrors each on/off change to MainActivity's
 * LED image through publishProgress and onProgressUpdate. Mode 0 lights the torch once and
 * returns. Mode 10 repeats a fixed flash pattern. Any other mode alternates onDelay lit and
 * offDelay dark until the task is cancelled. The fields are volatile, so changes made from another
 * thread reach the running loop.
 */
package com.eldetra.apps.linternalflash;

import android.os.AsyncTask;
import android.widget.ImageView;

public class BlinkTask extends AsyncTask<Void, Boolean, Void> {
    /**
     * Durations in milliseconds for the lit and dark halves of a blink; modes 0 and 10 ignore
     * them.
     */
    volatile int onDelay = 0;
    volatile int offDelay = 0;
    volatile int mode = 0;
    /**
     * Position within the mode-10 pattern, running from 0 to 17 and moving one step per loop pass.
     */
    volatile int blinkStep = 0;
    /*Los estados en los que puede cambiar el LED son: Encendido y Apagado.
     */

    @Override
    protected Void doInBackground(Void... params) {
    	if(mode == 0){
            Torch.startTorch();
            publishProgress(true);
        }
        else{
            while (!isCancelled()){
                if (mode != 10){
                    Torch.startTorch();
            		publishProgress(true);
                    try {
                        Thread.sleep(onDelay);
                    } catch (InterruptedException e) {
                    	e.printStackTrace();
                        Torch.applyOffParams();
                    }
                    // Leaves the loop before the dark phase. When cancellation interrupted the
                    // sleep, the catch above has already switched the torch off.
                    if (isCancelled()) break;

                	Torch.applyOffParams();
                    publishProgress(false);
                    try {
                        Thread.sleep(offDelay);
                    } catch (InterruptedException e) {
                    	e.printStackTrace();
                    }
                }
                else{
                    // Trace: steps 0, 2 and 4 are 200 ms flashes, 6, 8 and 10 are 700 ms flashes,
                    // and 12, 14 and 16 are 200 ms flashes again. The odd steps between them are
                    // 100 ms dark gaps. Step 17 goes dark for 700 ms and resets to 0.
                    if (blinkStep == 0 || blinkStep == 2 
                            || blinkStep == 4 || blinkStep == 12
                            || blinkStep == 14 || blinkStep == 16) {
                        blinkStep++;
                        Torch.startTorch();
                        publishProgress(true);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            Torch.applyOffParams();
                            publishProgress(false);
                        }
                    }
                    else if(blinkStep == 6 || blinkStep == 8 || blinkStep == 10){
                        blinkStep++;
                        Torch.startTorch();
                        publishProgress(true);
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            Torch.applyOffParams();
                            publishProgress(false);
                        }
                    }
                    else{

                        Torch.applyOffParams();
                        publishProgress(false);
                        if (blinkStep == 17){
                            blinkStep = 0;
                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                            	e.printStackTrace();
                            }
                        }
                        else {
                            blinkStep++;
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            	e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        super.onProgressUpdate(values);
        if (values[0]) {
        	MainActivity.ledView.setImageResource(R.drawable.led_on);
        }
        else {
        	MainActivity.ledView.setImageResource(R.drawable.led_off);
        }
    }
}
