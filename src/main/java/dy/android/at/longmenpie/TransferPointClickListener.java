/*
 * Click handler for the purchase panel's game-point view: plays the click sound, then forwards the
 * clicked view to the controller's transferPointOnClick.
 */
package dy.android.at.longmenpie;

import android.view.View;

import dy.android.at.longmenpie.engine.sound.SoundEngine;

class TransferPointClickListener implements View.OnClickListener
{
    final FruitStageViewController controller;

    TransferPointClickListener(FruitStageViewController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(View v)
    {
        SoundEngine.sharedManager().playSoundEffect("click.wav");
        controller.transferPointOnClick(v);
    }
}
